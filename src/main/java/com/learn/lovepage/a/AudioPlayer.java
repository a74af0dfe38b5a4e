/*
 * Plays one clip at a time through a single shared MediaPlayer. Each play method first calls
 * release(), builds a new player with a completion listener, and prepares it; started() then marks
 * it prepared, starts it and begins seek-bar updates on the main looper. A seek bar passed to
 * getInstanceWithSeekBar follows playback and seeks when dragged. The callback hears only a clip
 * that plays to its end. Because every play call passes through release(), which clears the
 * callback, setCallback must come after the play call.
 */
package com.learn.lovepage.a;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.Logger;

import java.io.File;

/**
 * One MediaPlayer at a time for the whole app: a new clip first releases the one before. Words
 * come from assets "audio/<name>.wav", recordings from MApp.storageDir + name + ".wav" (where
 * AudioRecorder writes them), story lines from a URL.
 */
public class AudioPlayer {
    private static AudioPlayer instance;

    private MediaPlayer player;
    /**
     * True only between started() and the next release(); the seek and progress code checks it so
     * no position or duration is asked of an unprepared player.
     */
    private boolean prepared;
    private SeekBar seekBar;
    private PlaybackCallback callback;
    /**
     * Bound to the main looper, so the updater and seek-bar changes run on the UI thread even
     * after playUrl prepares in the background.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * While playing, moves the seek bar to the playback position every 200 ms.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // When any check fails the updater does not post itself again, so the 200 ms loop ends
            // by itself after release.
            if (player != null && prepared && seekBar != null) {
                seekBar.setMax(player.getDuration());
                seekBar.setProgress(player.getCurrentPosition());
                handler.postDelayed(this, 200);
            }
        }
    };

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * The same player, which now shows its position on this seek bar and seeks when the user drags
     * it.
     */
    public static AudioPlayer getInstanceWithSeekBar(SeekBar seekBar) {
        final AudioPlayer audioPlayer = getInstance();
        // Replaces any earlier seek bar; only the last one passed here is updated.
        audioPlayer.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The updater's own setProgress calls arrive with fromUser false; without this
                // check each tick would seek the player to where it already is.
                if (fromUser && audioPlayer.player != null && audioPlayer.prepared) {
                    audioPlayer.player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return audioPlayer;
    }

    public void playAsset(String musicName) {
        release();
        player = newPlayer();
        try {
            AssetFileDescriptor afd = MApp.getAppContext().getAssets().openFd("audio/" + musicName + ".wav");
            // The offset and length pick this clip out of the file that openFd returns.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            started();
        } catch (Exception e) {
            Logger.error("AudioPlayer", "playAsset " + musicName + ": " + e);
            // Leaves player null and prepared false, so the updater and seek listener ignore the
            // failed clip.
            release();
        }
    }

    public void playCachedFile(String name) {
        release();
        player = newPlayer();
        try {
            player.setDataSource(cachedPath(name));
            player.prepare();
            started();
        } catch (Exception e) {
            Logger.error("AudioPlayer", "playCachedFile " + name + ": " + e);
            release();
        }
    }

    public boolean hasCachedFile(String name) {
        return new File(cachedPath(name)).exists();
    }

    /**
     * Prepares without blocking the main thread; playback starts once the player is prepared.
     */
    public void playUrl(String url) {
        release();
        player = newPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A later play call may have replaced the player while this one prepared; a stale
                // player is not started.
                if (mp == player) {
                    started();
                }
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.error("AudioPlayer", "playUrl " + url + ": " + e);
            release();
        }
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * Stops and frees the player and forgets the callback; does nothing more when nothing plays.
     */
    public void release() {
        // The updater is stopped before the player is freed, so it never reads a released player.
        handler.removeCallbacks(progressUpdater);
        callback = null;
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private MediaPlayer newPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressUpdater);
                if (seekBar != null) {
                    // Fills the bar, since the last tick may have run up to 200 ms before the end.
                    seekBar.setProgress(seekBar.getMax());
                }
                if (callback != null) {
                    callback.onPlaybackFinished();
                }
            }
        });
        return mediaPlayer;
    }

    private void started() {
        prepared = true;
        player.start();
        handler.post(progressUpdater);
    }

    private String cachedPath(String name) {
        // The name is appended directly to storageDir, with no separator added.
        return MApp.storageDir + name + ".wav";
    }

    public interface PlaybackCallback {
        void onPlaybackFinished();
    }
}
