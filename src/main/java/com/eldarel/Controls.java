package com.eldarel;

import android.content.Context;

/**
 * Player controls, sent to SongService through the handlers in PlayerConstants. Each does nothing
 * while the service isn't running.
 */
public class Controls {

    public static void playControl(Context context) {
        if (serviceRunning(context)) {
            PlayerConstants.PLAY_PAUSE_HANDLER.obtainMessage(0, "play").sendToTarget();
        }
    }

    public static void pauseControl(Context context) {
        if (serviceRunning(context)) {
            PlayerConstants.PLAY_PAUSE_HANDLER.obtainMessage(0, "pause").sendToTarget();
        }
    }

    public static void nextControl(Context context) {
        changeSong(context, 1);
    }

    public static void previousControl(Context context) {
        changeSong(context, -1);
    }

    /**
     * Moves SONG_NUMBER by step, wrapping at both ends of SONGS_LIST.
     */
    private static void changeSong(Context context, int step) {
        int size = PlayerConstants.SONGS_LIST.size();
        if (serviceRunning(context) && size > 0) {
            PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + step + size) % size;
            PlayerConstants.SONG_CHANGE_HANDLER.sendEmptyMessage(0);
        }
    }

    private static boolean serviceRunning(Context context) {
        return UtilFunctions.isServiceRunning(SongService.class.getName(), context);
    }
}
