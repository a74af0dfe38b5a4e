/*
 * Walks the story library from home's options menu through the category list, a title list and a
 * story page, then plays one line's audio. Category rows are opened from last to first, so the
 * title list left at the end belongs to the first category, and its first title is opened. The
 * shadow media player gets a registered duration for the audio URL, and a create listener captures
 * each player so its state can be checked across play and stop.
 */
package com.learn.lovepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.LocalServer;

/** The story library, home options menu 故事 → MoreActivity → StoreListActivity → StoreActivity, and a line's audio. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest extends AppHost.WithServer {
    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_list);
    }

    /**
     * The list must be laid out first; a position with no bound holder gives null here.
     */
    private static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void storyLibrary() throws Exception {
        HomeActivity home = AppHost.startHome();
        shadowOf(home).clickMenuItem(R.id.action_story);
        MoreActivity more = AppHost.next(home, MoreActivity.class);
        AppHost.layout(more);
        // Expected title counts, indexed by each category's row position in MoreActivity.
        int[] counts = {24, 10, 15, 18, 5, 3};
        StoreListActivity titles = null;
        for (int i = counts.length - 1; i >= 0; i--) {
            String name = text(row(more, i), R.id.tv_name);
            row(more, i).performClick();
            titles = AppHost.next(more, StoreListActivity.class);
            AppHost.layout(titles);
            assertEquals(name, text(titles.getWindow().getDecorView(), R.id.tv_title));
            assertEquals(name, counts[i], list(titles).getAdapter().getItemCount());
        }
        assertEquals("民间故事之升天的乌龟", text(row(titles, 0), R.id.tv_name));
        row(titles, 0).performClick();
        StoreActivity store = AppHost.next(titles, StoreActivity.class);
        AppHost.layout(store);
        List<String> shown = AppHost.texts(store.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("民间故事之升天的乌龟") && shown.contains("てんにのぼったかめ"));
        // The first line has audio: its player takes the place of its Chinese line; the second shows its Chinese line.
        View first = row(store, 0), second = row(store, 1);
        assertEquals(View.GONE, first.findViewById(R.id.cn_name).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_source).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.cn_name).getVisibility());
        assertTrue(shown.contains(text(second, R.id.cn_name)) && text(second, R.id.cn_name).length() > 0);

        String url = "http://127.0.0.1:" + LocalServer.PORT + "/files/story/kame.wav";
        // Registers a 1000 ms track with no preparation delay for that URL, so the shadow player
        // can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ImageView play = first.findViewById(R.id.iv_play);
        final SeekBar bar = first.findViewById(R.id.sb_bar);
        play.performClick();
        // Polls until the seek bar moves, which shows playback started and progress updates are
        // running.
        AppHost.waitFor(() -> bar.getProgress() > 0);
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // The second tap stops playback. The player reaches END, and the bar stays where it
        // stopped while 500 ms pass.
        play.performClick();
        int stoppedAt = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(stoppedAt, bar.getProgress());
        assertEquals(R.drawable.play_all, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
