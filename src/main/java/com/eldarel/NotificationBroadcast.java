/*
 * Receives broadcasts from hardware media buttons and from the app's own notification actions, and
 * turns each one into a player command. Every playback command goes to a static Controls method
 * with the received context. The play/pause key reads the shared PlayerConstants.SONG_PAUSED flag
 * to choose between play and pause. Actions and key codes that match nothing fall through with no
 * effect.
 */
package com.eldarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.obnetra.eldarel.activity.MainActivity;

public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only the key-down event is acted on. A press also delivers a key-up event, so
            // without this return each press would run its command twice.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (PlayerConstants.SONG_PAUSED) {
                        Controls.playControl(context);
                    } else {
                        Controls.pauseControl(context);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Log.d("TAG", "TAG: " + "KEYCODE_MEDIA_NEXT");
                    Controls.nextControl(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Log.d("TAG", "TAG: " + "KEYCODE_MEDIA_PREVIOUS");
                    Controls.previousControl(context);
                    break;
            }
        } else if (intent.getAction().equals("com.eldarel.play")) {
            Controls.playControl(context);
        } else if (intent.getAction().equals("com.eldarel.img")) {
            Intent in = new Intent(context, MainActivity.class);

            // A broadcast receiver's context is not an activity, so the new-task flag is needed
            // for startActivity to succeed here.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);

        } else if (intent.getAction().equals("com.eldarel.pause")) {
            Controls.pauseControl(context);
        } else if (intent.getAction().equals("com.eldarel.next")) {
            Controls.nextControl(context);
        } else if (intent.getAction().equals("com.eldarel.delete")) {
            Intent i1 = new Intent(context, SongService.class);
            context.stopService(i1);

        } else if (intent.getAction().equals("com.eldarel.previous")) {
            Controls.previousControl(context);
        }
    }

    /**
     * Returns the fully qualified class name, com.eldarel.NotificationBroadcast.
     */
    public String ComponentName() {
        return this.getClass().getName();
    }

}
