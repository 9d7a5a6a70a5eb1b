/*
 * Plays one sound at a time through a single static player. Starting a new file always releases
 * the previous player first. paused marks a pause made by onPause, so onResume restarts only what
 * onPause stopped and never a track that has finished.
 */
package com.veldavio.piano.utils.audio_util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放一个录音文件，播完即止；同一时间只放一个
 */
public class MediaPlay {

    private static MediaPlayer player;
    private static boolean paused;

    public static void playAudio(String path, MediaPlayer.OnCompletionListener onCompletion) {
        onRelease();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(onCompletion);
            // prepare is synchronous, so the caller waits until the file is ready; an IOException
            // releases the half-built player.
            player.prepare();
            player.start();
        } catch (IOException e) {
            onRelease();
        }
    }

    public static void stop() {
        onRelease();
    }

    public static void onPause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public static void onResume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public static void onRelease() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }
}
