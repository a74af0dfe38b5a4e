/*
 * Tests for the home screen. They cover the category list, the drawer items that swap the fragment
 * in lin_lay_fragment, the options menu's activity launches, the double back press to exit, and
 * opening a category's chats and then one chat. texts and page are static helpers that
 * FavoriteTest and others use to read a whole window and to get a translated chat page.
 */
package com.learn.lovepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.learn.lovepage.fragment.Fragment2;
import com.learn.lovepage.fragment.Fragment3;
import com.learn.lovepage.fragment.Fragment4;
import com.learn.lovepage.fragment.Fragment5;
import com.learn.lovepage.fragment.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Home and browse. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHost.WithServer {
    /**
     * The layout pass comes before collecting every text under the decor view, so the list
     * reflects the current views.
     */
    static List<String> texts(Activity activity) {
        AppHost.layout(activity);
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** PageLoveActivity opened by the last click, its translation done. */
    static PageLoveActivity page(Activity from) throws Exception {
        // The page is taken from the activity the last click started, and the condition waited on
        // is that its translation has finished.
        PageLoveActivity page = AppHost.next(from, PageLoveActivity.class);
        AppHost.waitFor(() -> !page.isTranslating);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void homeListsCategoriesSwitchesSectionsAndOpensMenus() throws Exception {
        HomeActivity home = AppHost.startHome();
        // Eleven categories, in this order, are the only texts in the home window.
        assertEquals(Arrays.asList("恋爱话语", "甜蜜日常", "早安问候", "晚安情话", "撒娇卖萌", "节日表白",
                "生日祝福", "节日惊喜", "吵架和好", "道歉哄人", "异地想念"), texts(home));
        NavigationView nav = home.findViewById(R.id.nav_view);
        // items and shown are parallel: drawer item i must put an instance of shown[i] into
        // lin_lay_fragment.
        int[] items = {R.id.nav_anniversary, R.id.drawer_nav_time, R.id.drawer_nav_note, R.id.drawer_nav_theme, R.id.nav_lovingday};
        Class<?>[] shown = {Fragment2.class, Fragment4.class, Fragment3.class, Fragment5.class, MainActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            // Idling lets the fragment transaction commit before the container is queried.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], home.getSupportFragmentManager().findFragmentById(R.id.lin_lay_fragment).getClass());
        }
        // Even after all five drawer switches, the home window still shows the category list text.
        assertTrue(texts(home).contains("早安问候"));
        int[] menu = {R.id.action_gear, R.id.action_favorite, R.id.action_search};
        Class<?>[] opened = {GearActivity.class, FavoriteActivity.class, SearchActivity.class};
        // Each menu item must start its own activity; getNextStartedActivity takes the intents in
        // the order they were started.
        for (int i = 0; i < menu.length; i++) {
            shadowOf(home).clickMenuItem(menu[i]);
            assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** One press warns, the warning lapses after 2 s, two presses within 2 s exit; a reopened app warns again. */
    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        HomeActivity home = AppHost.startHome();
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the 2 s window, so the first warning has lapsed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        int toasts = ShadowToast.shownToastCount();
        home.onBackPressed();
        // The press after the lapse only warns again: exactly one more toast, and the activity is
        // not finishing.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        // This press comes within 2 s of the previous one, so it exits.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        // A freshly started home needs two presses again, since one press does not finish it.
        HomeActivity again = AppHost.startHome();
        again.onBackPressed();
        assertFalse(again.isFinishing());
    }

    @Test
    public void categoryOpensItsChatsUnderHeadersAndAChat() throws Exception {
        HomeActivity home = AppHost.startHome();
        ((View) AppHost.find(home.getWindow().getDecorView(), "早安问候").getParent()).performClick();
        WordLoveActivity word = AppHost.next(home, WordLoveActivity.class);
        assertEquals("早安问候", ((TextView) word.findViewById(R.id.tv_title)).getText().toString());
        // the title, then the rows with their two headers (早安问候 sticks at the top)
        assertEquals(Arrays.asList("早安问候", "第一声早安", "早安问候", "阳光正好", "叫你起床", "叫醒起床"), texts(word));

        // Row position 2 opens a chat whose page counter reads 3/3.
        AppHost.clickRow(word, 2);
        PageLoveActivity page = page(word);
        String shown = texts(page).toString();
        assertTrue(shown, shown.startsWith("[3/3,") && shown.contains("小懒猪，该起床了。"));
    }
}
