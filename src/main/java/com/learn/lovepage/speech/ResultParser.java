package com.learn.lovepage.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of one dictation result.
 */
public class ResultParser {

    /**
     * {"sn":1,"ls":false,"ws":[{"cw":[{"w":"hel"}]},{"cw":[{"w":"lo"}]}]} gives "hello": the first
     * "w" of each "ws" entry, in order. Text that is not such JSON gives "".
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }
}
