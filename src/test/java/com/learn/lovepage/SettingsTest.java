/*
 * Exercises the settings screen reached from home's options menu: two switches, three
 * single-choice groups, links to favorites and the two agreement pages, and the clear-data row.
 * Names typed on the anniversary page are stored by navigating away. Settings are then changed by
 * clicks and reopened after AppHost.newProcess, so the checks read only what was persisted.
 * Clearing runs off the main thread, so the test polls for its toast and reset counters before
 * checking the file and cached entries.
 */
package com.learn.lovepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.alibaba.fastjson.JSON;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.CacheHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


/** Settings (GearActivity, from Home's options menu). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHost.WithServer {
    private static GearActivity openSettings(HomeActivity home) {
        shadowOf(home).clickMenuItem(R.id.action_gear);
        return AppHost.next(home, GearActivity.class);
    }

    private static boolean checked(Activity activity, int id) {
        return ((Switch) activity.findViewById(id)).isChecked();
    }

    /**
     * True when the ImageView's drawable was inflated from pay_checked, the mark drawn on the
     * selected option of a choice group.
     */
    private static boolean marked(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.pay_checked;
    }

    @Test
    public void settings() throws Exception {
        HomeActivity home = AppHost.startHome();
        ThemesAnniversaryTest.navigate(home, R.id.nav_anniversary);
        ((EditText) home.findViewById(R.id.tv_name)).setText("小明");
        ((EditText) home.findViewById(R.id.tv_love)).setText("小红");
        ThemesAnniversaryTest.navigate(home, R.id.nav_lovingday);
        GearActivity gear = openSettings(home);
        assertFalse(checked(gear, R.id.switch1));
        assertTrue(checked(gear, R.id.switch_fy));
        assertTrue(marked(gear, R.id.iv_woman_select) && marked(gear, R.id.iv_nomal_select) && marked(gear, R.id.iv_value_nomal_select));
        // One click each: both switches flip, and the man, low and value-low rows take the
        // selection from the woman, normal and value-normal options checked above.
        for (int id : new int[]{R.id.switch1, R.id.switch_fy, R.id.ll_man, R.id.ll_low, R.id.ll_value_low}) {
            gear.findViewById(id).performClick();
        }
        AppHost.newProcess(); // shown again from what was stored
        gear = openSettings(home);
        assertTrue(checked(gear, R.id.switch1));
        assertFalse(checked(gear, R.id.switch_fy));
        assertTrue(marked(gear, R.id.iv_man_select) && marked(gear, R.id.iv_low_select) && marked(gear, R.id.iv_value_low_select));
        // Each group allows one choice, so the options marked before must now be unmarked.
        assertFalse(marked(gear, R.id.iv_woman_select) || marked(gear, R.id.iv_nomal_select) || marked(gear, R.id.iv_value_nomal_select));

        gear.findViewById(R.id.ll_soucang).performClick();
        AppHost.next(gear, FavoriteActivity.class);
        // Pairs of row id and string resource. Each row opens PrivacyActivity, whose title is that
        // string and whose body starts with the app name followed by it.
        int[][] texts = {{R.id.ll_privacy, R.string.协议}, {R.id.ll_privacy1, R.string.隐私}};
        for (int[] t : texts) {
            gear.findViewById(t[0]).performClick();
            PrivacyActivity privacy = AppHost.next(gear, PrivacyActivity.class);
            String body = AppHost.text(privacy, R.id.tv_text);
            assertEquals(gear.getString(t[1]), AppHost.text(privacy, R.id.tv_title));
            assertTrue(body, body.startsWith("《恋爱话语》" + gear.getString(t[1])) && body.contains("乙方示例单位"));
            assertFalse(body, body.contains("甲方示例单位") || body.contains("恋爱宝典"));
        }

        final CacheHelper cache = CacheHelper.getInstance();
        final GearActivity g = gear;
        // Seeds a note list, a favorite, a like and a recording file in the storage dir, so
        // clearing has something to remove from each store.
        cache.putJson(gear, "userinfo", "note", JSON.parseArray("[{\"path\":\"note1\"}]"));
        cache.putInt(gear, "1001", "favorite_love", 1);
        cache.putInt(gear, "1018", "zan_love", 1);
        final File file = new File(MApp.storageDir, "US_apple.wav");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile() || file.exists());
        gear.findViewById(R.id.ll_delete).performClick();
        // waitFor polls until the toast reads 已清空 and both counters read back as 0, since the
        // clearing finishes asynchronously.
        AppHost.waitFor(() -> "已清空".equals(ShadowToast.getTextOfLatestToast())
                && cache.getInt(g, "1001", "favorite_love", 0) == 0 && cache.getInt(g, "1018", "zan_love", 0) == 0);
        assertFalse(file.exists());
        // Both names must read back as empty strings; a missing entry would give the ? default and
        // fail the check.
        assertEquals("", cache.getString(gear, "userinfo", "name", "?") + cache.getString(gear, "userinfo", "love", "?"));
        // The default [1] would come back if the key were missing, while [] shows an emptied list.
        assertEquals("[]", cache.getJson(gear, "userinfo", "note", JSON.parseArray("[1]")).toJSONString());
        // 资料 shown again in the same home screen shows what is stored, and stores nothing back
        ThemesAnniversaryTest.navigate(home, R.id.nav_anniversary);
        // Reopening the profile shows the cleared name and must not write the field's earlier text
        // back to storage.
        assertEquals("", AppHost.text(home, R.id.tv_name));
        assertEquals("", cache.getString(gear, "userinfo", "name", "?"));
    }
}
