package com.learn.lovepage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.learn.lovepage.application.MApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures kept as PNG files under MApp.storageDir (the avatar, composed notes), dp conversion,
 * and the score of a spoken word.
 */
public class AvatarUtils {
    public static String avatarName = "avatar";

    public static boolean hasAvatar() {
        return new File(getAvatarPath(avatarName)).exists();
    }

    public static String getAvatarPath(String name) {
        return MApp.storageDir + name + ".png";
    }

    /**
     * Writes the bitmap to MApp.storageDir + name + ".png", making the folder if missing.
     */
    public static void saveBitmap(Bitmap bitmap, String name) {
        File file = new File(getAvatarPath(name));
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads back what saveBitmap wrote under that name; null when there is no such file.
     */
    public static Bitmap loadBitmap(String name) {
        return BitmapFactory.decodeFile(getAvatarPath(name));
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 1 - edit distance / longer length, over both texts lower-cased without spaces and
     * punctuation: "Apple" and "apple." give 1, nothing heard gives 0.
     */
    public static float similarity(String expected, String heard) {
        String a = clean(expected);
        String b = clean(heard);
        if (b.length() == 0) {
            return 0;
        }
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + cost);
                diagonal = above;
            }
        }
        return 1f - (float) row[b.length()] / Math.max(a.length(), b.length());
    }

    private static String clean(String text) {
        return text == null ? "" : text.toLowerCase().replaceAll("[\\s\\p{P}\\p{Punct}]", "");
    }
}
