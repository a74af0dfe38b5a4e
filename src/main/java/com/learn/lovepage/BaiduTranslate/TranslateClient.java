/*
 * Sends one text to a translation service as a signed form POST and returns the service's raw JSON
 * reply, which TranslateResult can be mapped from. The app id, secret key and service URL come
 * from string resources. Each request carries a time-based salt and a sign, the MD5 hex of app id,
 * text, salt and key. Any failure, including a non-200 status, gives "{}".
 */
package com.learn.lovepage.BaiduTranslate;

import com.learn.lovepage.R;
import com.learn.lovepage.application.MApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Calls the general translation API at the translate_url setting. Blocks, so it runs off the main
 * thread.
 */
public class TranslateClient {

    /**
     * Returns the API's JSON text, or "{}" (no trans_result) when the request fails.
     */
    public String translate(String q, String from, String to) {
        // The secret key is never sent; it only goes into the sign.
        String appId = MApp.getAppContext().getString(R.string.translate_app_id);
        String key = MApp.getAppContext().getString(R.string.translate_secret_key);
        // The current time in milliseconds serves as the salt; the same value must go into both
        // the body and the sign.
        String salt = String.valueOf(System.currentTimeMillis());
        HttpURLConnection conn = null;
        try {
            // The sign is built over the raw q, while the body carries q URL-encoded; from and to
            // are inserted as given, without encoding.
            String body = "q=" + URLEncoder.encode(q, "UTF-8") + "&from=" + from + "&to=" + to
                    + "&appid=" + URLEncoder.encode(appId, "UTF-8") + "&salt=" + salt
                    + "&sign=" + md5(appId + q + salt + key);
            conn = (HttpURLConnection) new URL(MApp.getAppContext().getString(R.string.translate_url)).openConnection();
            // A connect timeout after 5 s or a read timeout after 10 s throws and ends in the
            // catch, which returns "{}".
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "{}";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Chunks of up to 4096 bytes are collected until read returns -1 and decoded only at
            // the end, so a UTF-8 character split between two chunks stays whole.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Lower-case hex, two digits per byte, 32 characters in all; b & 0xff turns a byte into 0-255
     * first, so a byte of -1 becomes 255, written as "ff".
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
