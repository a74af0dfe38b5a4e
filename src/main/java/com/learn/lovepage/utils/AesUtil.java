/*
 * Turns a hex string of AES ciphertext into text, and reads raw resources as text. decryptHex
 * passes the output of hexToBytes to decrypt, which builds an AES key from the key string's bytes
 * and decrypts in ECB mode with PKCS5 padding. readRawResource stands apart and reaches resources
 * through the application context from MApp.
 */
package com.learn.lovepage.utils;

import android.content.res.Resources;

import com.learn.lovepage.application.MApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * Any of the caught crypto exceptions, such as a key of the wrong length or ciphertext whose
     * padding does not check out, is printed and becomes a null result.
     */
    private static byte[] decrypt(byte[] cipherData, String key) {
        try {
            byte[] bt = keyBytes(key);
            SecretKeySpec secretKeySpec = new SecretKeySpec(bt,"AES");
            // ECB takes no IV, so the key alone is enough to set up decryption.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,secretKeySpec);
            return cipher.doFinal(cipherData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The bytes come from the platform default charset. AES accepts only 16, 24 or 32 of them; any
     * other length makes init throw InvalidKeyException, which decrypt catches.
     */
    private static byte[] keyBytes(String key) {
        if(key != null ) return key.getBytes();
        return new byte[24];
    }

    /**
     * Reads two hex digits per byte, high digit first. Digits of either case parse, an odd
     * trailing digit is dropped, and an empty string gives null. Example: "a1" gives 10 * 16 + 1 =
     * 161, which is stored as the byte -95.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString.length() < 1)
            return null;
        byte[] result = new byte[hexString.length()/2];
        for (int i = 0;i< hexString.length()/2; i++) {
            int high = Integer.parseInt(hexString.substring(i*2, i*2+1), 16);
            int low = Integer.parseInt(hexString.substring(i*2+1, i*2+2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
    //对aes解密，data为加过密的16进制字符串，key为该字符串的byte[]
    public static String decryptHex(String hex, String key) {
        byte[] deData = decrypt(hexToBytes(hex), key);
        return new String(deData);
    }

    public static String readRawResource(int resourceId) {
        Resources res =MApp.getAppContext().getResources();
        InputStream is = res.openRawResource(resourceId);
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder resultSb = new StringBuilder();
            String line;
            try {
                while ((line = br.readLine()) != null) {
                    resultSb.append(line);
                    // Every line gets a newline after it, the last one included, because readLine
                    // strips the original line endings.
                    resultSb.append('\n');
                }
            } catch (IOException e) {
                // A read failure returns null, while an unsupported charset falls through to the
                // empty string, so the two failures give different results.
                return null;
            }
            return resultSb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
