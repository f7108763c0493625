package com.tordarel.idoto.utiils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tordarel.idoto.log.LogEx;

/**
 * The app's one MediaPlayer for voice files: a new sound stops the one playing. Calls may come from
 * any thread; completion is reported on the main thread (or on the calling thread's looper).
 */
public class MediaManager {

    private static final String TAG = "mf_MediaManager";

    private static MediaPlayer mMediaPlayer;

    /**
     * Plays the file at path; true once it is playing, false if it cannot be opened or prepared
     * (the listener is then never called).
     */
    public static synchronized boolean playSound(String path, MediaPlayer.OnCompletionListener listener) {
        release();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(listener);
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogEx.e(TAG, "cannot play " + path + ": " + e);
            player.release();
            return false;
        }
        mMediaPlayer = player;
        return true;
    }

    /**
     * Stops the sound playing, if any, and frees the player.
     */
    public static synchronized void release() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
