/*
 * Robolectric tests for the chat page (PageLoveActivity), reached by going from home to a
 * category's list and then to one of its rows. The first test checks that a chat is translated
 * while clicks are refused, and that the page counter and the pre/next buttons move across three
 * pages. It also checks that the favourite and like flags survive AppHost.newProcess. The second
 * test turns translation off in GearActivity first. The static helpers are reused by other test
 * classes, for example FavoriteTest taps the star through tap.
 */
package com.learn.lovepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The chat page, opened from a category's chat list. */
@RunWith(RobolectricTestRunner.class)
public class ChatPageTest extends AppHost.WithServer {
    /** From a category's list: bubbles, their translation (clicks refused meanwhile), flags kept per id, moves. */
    @Test
    public void chatPageTranslatesKeepsFlagsAndMoves() throws Exception {
        HomeActivity home = AppHost.startHome();
        WordLoveActivity list = openList(home, "早安问候");
        // Row 0 of 早安问候; before any translation, the first bubble starts with the untranslated
        // sentence.
        PageLoveActivity page = openChat(list, 0);
        assertTrue(bubbles(page).get(0).startsWith("早安，今天也很想你。"));
        // The page is still translating, so this click is refused: the toast shows and the counter
        // stays at 1/3.
        page.findViewById(R.id.tv_next).performClick();
        assertEquals("正在翻译，请稍等", ShadowToast.getTextOfLatestToast());
        assertEquals("1/3", AppHost.text(page, R.id.tv_page_number));
        // Bubble texts are read only after the wait, otherwise the translations would not be in
        // them yet.
        waitTranslated(page);
        List<String> bubbles = bubbles(page);
        assertTrue(bubbles.get(0), bubbles.get(0).endsWith("Good morning, I miss you today too."));
        // Each bubble, not only the first, must carry the 译: marker followed by some text.
        for (String bubble : bubbles) {
            assertTrue(bubble, bubble.contains("译:") && !bubble.endsWith("译:"));
        }
        // The checkboxes are tapped through touch events, the way a finger presses them, rather
        // than through performClick.
        tap(page.findViewById(R.id.iv_favorite));
        tap(page.findViewById(R.id.iv_zan));
        assertEquals(View.GONE, page.findViewById(R.id.tv_pre).getVisibility());
        page.findViewById(R.id.tv_next).performClick();
        assertEquals("2/3", AppHost.text(page, R.id.tv_page_number));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_pre).getVisibility());
        // The flags belong to one chat: page 2 starts unchecked even though both were checked on
        // page 1.
        assertFalse(checked(page, R.id.iv_favorite) || checked(page, R.id.iv_zan));
        waitTranslated(page);
        page.findViewById(R.id.tv_next).performClick();
        assertEquals("3/3", AppHost.text(page, R.id.tv_page_number));
        // On the last page, 3/3, the next button is hidden, just as pre is hidden on 1/3.
        assertEquals(View.GONE, page.findViewById(R.id.tv_next).getVisibility());
        waitTranslated(page);
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());

        // After a simulated process restart, the same row opened again still shows both flags, so
        // they were stored and not only held in memory.
        AppHost.newProcess();
        PageLoveActivity again = openChat(list, 0);
        assertTrue(checked(again, R.id.iv_favorite) && checked(again, R.id.iv_zan));
    }

    /** With GearActivity's translate switch off, no translation starts and clicks are taken at once. */
    @Test
    public void translationOffSendsNothing() throws Exception {
        HomeActivity home = AppHost.startHome();
        shadowOf(home).clickMenuItem(R.id.action_gear);
        GearActivity gear = AppHost.next(home, GearActivity.class);
        // Clicking switch_fy turns translation off before any chat is opened.
        gear.findViewById(R.id.switch_fy).performClick();
        gear.finish();
        PageLoveActivity page = openChat(openList(home, "早安问候"), 0);
        page.findViewById(R.id.tv_next).performClick();
        assertEquals("2/3", AppHost.text(page, R.id.tv_page_number));
        page.findViewById(R.id.tv_pre).performClick();
        assertEquals("1/3", AppHost.text(page, R.id.tv_page_number));
        assertEquals(View.GONE, page.findViewById(R.id.tv_pre).getVisibility());
        // No toast was shown at all, so the 正在翻译 refusal never happened and both clicks were taken
        // at once.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * The text view holding the category name is found first; its parent is the clickable row, so
     * the click goes there.
     */
    static WordLoveActivity openList(HomeActivity home, String category) {
        View title = AppHost.find(home.getWindow().getDecorView(), category);
        ((View) title.getParent()).performClick();
        WordLoveActivity list = AppHost.next(home, WordLoveActivity.class);
        AppHost.layout(list);
        return list;
    }

    static PageLoveActivity openChat(Activity list, int row) {
        AppHost.clickRow(list, row);
        PageLoveActivity page = AppHost.next(list, PageLoveActivity.class);
        AppHost.layout(page);
        return page;
    }

    /**
     * The wait needs both conditions: the translating flag must be cleared and the first bubble
     * must already show the 译: marker.
     */
    static void waitTranslated(final PageLoveActivity page) throws Exception {
        AppHost.waitFor(() -> !page.isTranslating && bubbles(page).get(0).contains("译:"));
        AppHost.layout(page);
    }

    /**
     * The layout pass comes first so that the list's children match the adapter's current data
     * before their texts are read.
     */
    static List<String> bubbles(PageLoveActivity page) {
        AppHost.layout(page);
        return AppHost.texts(page.findViewById(R.id.rv_list));
    }

    static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /** A finger on the view: down, up, and the click that follows. */
    static void tap(View view) {
        // Both events share the down time `now`; the up event comes 50 ms later at the same point
        // (5, 5). Idling the main looper then runs the click that the view posts on ACTION_UP.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
