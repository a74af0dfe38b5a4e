/*
 * Drives word practice on PageActivity. The word's audio plays, the user records, a recogniser
 * result is scored and stored, and the recording is played back, favorited and deleted; paging
 * moves across four words. The recogniser's registered listener is called directly to deliver
 * results, and the synthesiser's last spoken text is read back. Each asset and the recording is
 * registered as 350 ms of media, so idling 500 ms lets playback finish. Scores are read from
 * storage after a simulated restart.
 */
package com.learn.lovepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.learn.lovepage.a.AudioRecorder;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.CacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Arrays;

/** Word practice, PageActivity from the home options menu on the word list 常用 (Japanese, the start's mode). */
@RunWith(RobolectricTestRunner.class)
public class WordPracticeTest extends AppHost.WithServer {

    /**
     * Before each test, registers the four word assets as playable media. An asset's source key is
     * built from its offset in the package, because all assets share the package's file
     * descriptor.
     */
    @Before
    public void setUp() throws Exception {
        // The speaker: an asset's descriptor is told apart by its place in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String word : new String[]{"US_apple", "US_love", "US_heart", "US_flower"}) {
            AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("audio/" + word + ".wav");
            addMedia(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()));
            afd.close();
        }
    }

    /** Audio plays, a recording is written and scored by the recogniser, played, kept, deleted; moves. */
    @Test
    public void wordPractice() throws Exception {
        PageActivity page = open(AppHost.startHome());
        assertEquals("苹果", AppHost.text(page, R.id.tv_name));
        assertEquals("りんご", AppHost.text(page, R.id.tv_english_name));
        assertEquals(R.drawable.playanimi, image(page, R.id.iv_speaker));
        // After 500 ms the 350 ms clip has ended, and the speaker shows its resting frame.
        idle(500);
        assertEquals(R.drawable.icon_play_horn_left_3, image(page, R.id.iv_speaker));

        page.findViewById(R.id.iv_record).performClick();
        // The recording path is the storage dir joined directly with JA_apple.wav, while the score
        // and favorite keys use US_apple.
        File wav = new File(MApp.storageDir + "JA_apple.wav");
        hear("りんご。");
        // An exact match for りんご scores three stars.
        assertEquals(3, score("US_apple"));
        assertEquals(R.drawable.coursedetail_icon_star_three, image(page, R.id.iv_scor));
        // The praise tip is picked from three phrases, so any of them is accepted.
        assertTrue(Arrays.asList("你太棒了", "你很给力", "满分").contains(SpeechSynthesizer.getSynthesizer().getLastText()));
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            // A WAV header is 44 bytes. RIFF is at offset 0, WAVE at offset 8, and the data size
            // is stored as a little-endian int at offset 40.
            byte[] head = new byte[44];
            in.readFully(head);
            assertEquals("RIFFWAVE", new String(head, 0, 4) + new String(head, 8, 4));
            // Only the three low bytes are combined, which covers sizes up to 16,777,215. The data
            // size must equal the file length minus the header; for example, a 32,044-byte file
            // holds 32,000.
            assertEquals(in.length() - 44, (head[40] & 0xff) | (head[41] & 0xff) << 8 | (head[42] & 0xff) << 16);
            // More than 44 bytes means audio was written, not only a header.
            assertTrue(in.length() > 44);
        }

        // Registers the recording's path so the player can play it back.
        addMedia(DataSource.toDataSource(wav.getPath()));
        page.findViewById(R.id.iv_record_play).performClick();
        assertEquals(R.drawable.playrightanimi, image(page, R.id.iv_record_play));
        idle(500);
        assertEquals(R.drawable.icon_play_horn_3, image(page, R.id.iv_record_play));

        ChatPageTest.tap(page.findViewById(R.id.iv_favorite));
        assertEquals(1, CacheHelper.getInstance().getInt(page, "US_apple", "favorite_ja", 0));
        // Three taps move from 1/4 to the last word, where next is hidden. That word has no
        // favorite and no recording section.
        for (int i = 0; i < 3; i++) {
            page.findViewById(R.id.tv_next).performClick();
        }
        assertEquals("4/4", AppHost.text(page, R.id.tv_page_number));
        assertEquals(View.GONE, page.findViewById(R.id.tv_next).getVisibility());
        assertFalse(ChatPageTest.checked(page, R.id.iv_favorite));
        assertEquals(View.GONE, page.findViewById(R.id.ll_me).getVisibility());
        for (int i = 0; i < 3; i++) {
            page.findViewById(R.id.tv_pre).performClick();
        }
        assertEquals("1/4", AppHost.text(page, R.id.tv_page_number));
        assertEquals(View.GONE, page.findViewById(R.id.tv_pre).getVisibility());
        // Back on the first word, its favorite and recording section come back, so this state is
        // kept per word.
        assertTrue(ChatPageTest.checked(page, R.id.iv_favorite));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_me).getVisibility());

        page.findViewById(R.id.iv_del).performClick();
        // Confirming the dialog deletes the recording, and idle(0) runs the queued main-thread
        // work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(wav.exists());
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.ll_me).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_scor).getVisibility());
    }

    /** Over 0.8 alike is three stars (see above), over 0.5 two, over 0.1 one, else none; each with its tip. */
    @Test
    public void scoreBands() throws Exception {
        PageActivity page = open(AppHost.startHome()); // 苹果, りんご
        // Partial matches lower the score: りんこ gets two stars, り one, and nothing heard gets none.
        String[] heard = {"りんこ", "り", ""};
        int[] stars = {2, 1, 0};
        int[] icons = {R.drawable.coursedetail_icon_star_two, R.drawable.coursedetail_icon_star_one,
                R.drawable.coursedetail_icon_star_undone};
        for (int i = 0; i < heard.length; i++) {
            page.findViewById(R.id.iv_record).performClick();
            hear(heard[i]);
            assertEquals(heard[i], stars[i], score("US_apple"));
            assertEquals(heard[i], icons[i], image(page, R.id.iv_scor));
        }
        // After the empty result, the last tip is the phrase asking the user to say it again.
        assertEquals("我没听清，请再说一遍", SpeechSynthesizer.getSynthesizer().getLastText());
    }

    /** A recogniser error ends the recording with a spoken tip; so does leaving the page, and a tap on return records again. */
    @Test
    public void recordingEndsOnErrorOrLeaving() throws Exception {
        HomeActivity home = AppHost.startHome();
        shadowOf(home).clickMenuItem(R.id.action_word);
        // Built through a controller so the page can be paused and resumed while recording.
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        PageActivity page = controller.get();
        page.findViewById(R.id.iv_record).performClick();
        // A recogniser error must stop the recorder and reset the record button's icon.
        SpeechRecognizer.getRecognizer().getListener().onError(new SpeechError());
        assertFalse(AudioRecorder.getInstance().isRecording());
        assertEquals(R.drawable.mq_voice_level1, image(page, R.id.iv_record));
        assertEquals("我没听清，请再说一遍", SpeechSynthesizer.getSynthesizer().getLastText());

        page.findViewById(R.id.iv_record).performClick();
        // Pausing during a recording ends it. After resume the button shows its idle icon, and the
        // next tap starts a new recording.
        controller.pause().resume();
        assertEquals(R.drawable.mq_voice_level1, image(page, R.id.iv_record));
        page.findViewById(R.id.iv_record).performClick();
        assertTrue(AudioRecorder.getInstance().isRecording());
        controller.pause();
    }

    /** The user's tap on the home options menu's word practice. */
    static PageActivity open(HomeActivity home) {
        shadowOf(home).clickMenuItem(R.id.action_word);
        return AppHost.next(home, PageActivity.class);
    }

    /** The speech service's final result for what was said ("" when nothing was heard). */
    static void hear(String word) {
        RecognizerListener listener = SpeechRecognizer.getRecognizer().getListener();
        assertNotNull("not listening", listener);
        // With nothing heard the ws array is empty; otherwise it holds one candidate word.
        String ws = word.isEmpty() ? "" : "{\"cw\":[{\"w\":\"" + word + "\"}]}";
        // true marks this as the final result, and idling lets the page handle it on the main
        // thread.
        listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[" + ws + "]}"), true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int score(String musicName) {
        // Starts a fresh process first, so the score comes from storage rather than memory; -1
        // means no score was stored.
        AppHost.newProcess();
        return CacheHelper.getInstance().getInt(RuntimeEnvironment.getApplication(), musicName, "record_scor_ja", -1);
    }

    static void addMedia(DataSource source) {
        // 350 ms long with no preparation delay, so the 500 ms idles above outlast it.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(350, 0));
    }

    static int image(PageActivity page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
