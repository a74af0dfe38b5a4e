/*
 * Drives the search screen opened from home's options menu by typing into its text field and
 * reading the row count of its sticky-header list. Each test starts home, opens search, then
 * checks how many chats each query lists. The first test also taps a matching row and checks which
 * chat page opens.
 */
package com.learn.lovepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppHost.WithServer {
    static SearchActivity openSearch(HomeActivity home) {
        shadowOf(home).clickMenuItem(R.id.action_search);
        return AppHost.next(home, SearchActivity.class);
    }

    /**
     * Sets the query, then reads the list's row count at once without idling the looper, so the
     * filter has to apply on the text change itself.
     */
    static int type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        return ((StickyListHeadersListView) search.findViewById(R.id.stick_list_view)).getCount();
    }

    @Test
    public void typingFiltersChatsAndARowOpensThatChat() throws Exception {
        SearchActivity search = openSearch(AppHost.startHome());
        assertEquals(18, ((StickyListHeadersListView) search.findViewById(R.id.stick_list_view)).getCount());
        assertEquals(2, type(search, "生气"));
        List<String> rows = HomeTest.texts(search);
        assertTrue(rows.toString(), rows.contains("不理你了") && rows.contains("哄你开心"));

        AppHost.clickRow(search, 1);
        // Which chat opens depends on which match sits at row 1. If 哄你开心 is listed after 不理你了,
        // that chat opens and shows 还在生气吗？; otherwise the other chat's line is expected.
        String want = rows.indexOf("哄你开心") > rows.indexOf("不理你了") ? "还在生气吗？" : "别生气，我错了。";
        String shown = HomeTest.texts(HomeTest.page(search)).toString();
        assertTrue(shown, shown.startsWith("[2/2,") && shown.contains(want));
    }

    /** A chat with several matching messages is listed once; an empty query lists every chat once. */
    @Test
    public void eachChatListedOnce() throws Exception {
        SearchActivity search = openSearch(AppHost.startHome());
        assertEquals(1, type(search, "早安"));
        assertEquals(18, type(search, ""));
    }
}
