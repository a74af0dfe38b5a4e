/*
 * Tests for the two tabs of the favourites screen. A chat or word is starred on its page,
 * FavoriteActivity is opened from the home menu, and the listed entry is opened again. Both tests
 * wait on the sticky-header list's count before reading or clicking rows.
 */
package com.learn.lovepage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest extends AppHost.WithServer {
    /** The user's tap on the favourite star. */
    static void star(android.app.Activity page) {
        // The star is a checkbox, so it goes through ChatPageTest.tap's touch events.
        ChatPageTest.tap(page.findViewById(R.id.iv_favorite));
    }

    /**
     * The condition waited on needs the exact row count and the loading dialog gone; a count of 0
     * is used when the starred item sits on the other tab.
     */
    static FavoriteActivity favorites(HomeActivity home, int count) throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_favorite);
        FavoriteActivity favorite = AppHost.next(home, FavoriteActivity.class);
        StickyListHeadersListView list = favorite.findViewById(R.id.stick_list_view);
        AppHost.waitFor(() -> list.getCount() == count && !favorite.loadingDialog.isShowing());
        return favorite;
    }

    /** A chat found by search (language mode 1, not the love list's) and starred on its page is on the love tab. */
    @Test
    public void loveTabListsStarredChatsAndOpensThem() throws Exception {
        HomeActivity home = AppHost.startHome();
        SearchActivity search = SearchTest.openSearch(home);
        SearchTest.type(search, "草莓");
        AppHost.clickRow(search, 0);
        // HomeTest.page returns only once translation has finished, so the star is set on a
        // settled page.
        star(HomeTest.page(search));
        FavoriteActivity favorite = favorites(home, 1);
        assertTrue(HomeTest.texts(favorite).contains("想吃零食"));
        AppHost.clickRow(favorite, 0);
        PageLoveActivity page = HomeTest.page(favorite);
        String shown = HomeTest.texts(page).toString();
        // Opened from favourites, the page counter reads 1/1, so the page holds only the starred
        // chat.
        assertTrue(shown, shown.startsWith("[1/1,") && shown.contains("我想吃草莓蛋糕。"));
        assertTrue(((CheckBox) page.findViewById(R.id.iv_favorite)).isChecked());
    }

    @Test
    public void jaTabListsStarredWordsAndOpensThem() throws Exception {
        HomeActivity home = AppHost.startHome();
        PageActivity page = WordPracticeTest.open(home);
        // The star is set on the second word, after one next click.
        page.findViewById(R.id.tv_next).performClick();
        star(page);

        // The love tab opens first and is empty in this test, so the wait is for 0 rows before
        // switching to btn_ja.
        FavoriteActivity favorite = favorites(home, 0);
        favorite.findViewById(R.id.btn_ja).performClick();
        StickyListHeadersListView list = favorite.findViewById(R.id.stick_list_view);
        AppHost.waitFor(() -> list.getCount() == 1);
        assertTrue(HomeTest.texts(favorite).contains("爱"));
        AppHost.clickRow(favorite, 0);
        String shown = HomeTest.texts(AppHost.next(favorite, PageActivity.class)).toString();
        // The word page opened from the ja tab also shows 1/1, with the starred word in it.
        assertTrue(shown, shown.contains("1/1") && shown.contains("愛"));
    }
}
