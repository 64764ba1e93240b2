/*
 * Runs playback of the song at PlayerConstants.SONG_NUMBER in PlayerConstants.SONGS_LIST as a
 * started service, and keeps a foreground notification in step with it. onCreate installs the
 * shared handlers through which Controls and MainActivity ask it to change song or toggle play and
 * pause. Each song change goes through playSong, whose asynchronous prepare ends in the prepared
 * listener that starts playback. setPaused updates SONG_PAUSED, starts or stops the once-a-second
 * progress posts to PROGRESSBAR_HANDLER and rebuilds the notification, whose actions are
 * broadcasts to NotificationBroadcast.
 */
package com.eldarel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.obnetra.eldarel.R;

/**
 * Plays PlayerConstants.SONGS_LIST at SONG_NUMBER and shows the now-playing notification.
 */
public class SongService extends Service {

    private static final String CHANNEL = "player";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Progress posts run on the main looper, the same one the shared handlers use, so they never
     * run at the same time as a start, pause or song change.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;

    /**
     * Sends position and duration in milliseconds as arg1 and arg2, then reposts itself every
     * second until setPaused or onDestroy removes it. A null PROGRESSBAR_HANDLER only skips the
     * report; the loop keeps running.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (PlayerConstants.PROGRESSBAR_HANDLER != null) {
                PlayerConstants.PROGRESSBAR_HANDLER.obtainMessage(0, player.getCurrentPosition(), player.getDuration()).sendToTarget();
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        // playSong's prepareAsync ends here, so the playing state, the progress loop and the
        // notification only start once the source is ready.
        player.setOnPreparedListener(mp -> {
            mp.start();
            setPaused(false);
        });
        // These static handlers are replaced on each onCreate, so messages from Controls and
        // MainActivity reach the latest service instance.
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            playSong();
            return true;
        });
        PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            // Any obj other than the string "play", including null, is handled as pause.
            boolean play = "play".equals(msg.obj);
            if (play) {
                player.start();
            } else {
                player.pause();
            }
            setPaused(!play);
            return true;
        });
        // The channel has to exist before startForeground posts a notification to it.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL, PlayerConstants.notificationTitle, NotificationManager.IMPORTANCE_LOW));
        if (UtilFunctions.currentVersionSupportLockScreenControls()) {
            getSystemService(AudioManager.class).registerMediaButtonEventReceiver(mediaButtonReceiver());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command restarts the song at SONG_NUMBER from the beginning, even if that
        // song is already playing.
        playSong();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The progress loop calls getCurrentPosition, so it is removed before the player is
        // released.
        handler.removeCallbacks(progress);
        player.release();
        // Set directly rather than through setPaused, which would call startForeground again.
        PlayerConstants.SONG_PAUSED = true;
        stopForeground(STOP_FOREGROUND_REMOVE);
        if (UtilFunctions.currentVersionSupportLockScreenControls()) {
            getSystemService(AudioManager.class).unregisterMediaButtonEventReceiver(mediaButtonReceiver());
        }
        super.onDestroy();
    }

    private void playSong() {
        try {
            // reset lets the same player take a new data source, whatever state it was left in.
            player.reset();
            player.setDataSource(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getPath());
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("SongService", "cannot play song " + PlayerConstants.SONG_NUMBER, e);
        }
    }

    private void setPaused(boolean paused) {
        PlayerConstants.SONG_PAUSED = paused;
        // Removing first keeps a single progress loop, since resuming twice would otherwise double
        // the posts.
        handler.removeCallbacks(progress);
        if (!paused) {
            handler.post(progress);
        }
        // Each call replaces notification 1, so its play or pause action matches SONG_PAUSED.
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    private Notification buildNotification() {
        MediaItem song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        Bitmap art = UtilFunctions.getAlbumart(this, song.getAlbumId());
        Notification.Builder builder = new Notification.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(art != null ? art : UtilFunctions.getDefaultAlbumArt(this))
                .setContentTitle(PlayerConstants.notificationTitle)
                .setContentText(song.getTitle() + " - " + song.getArtist())
                .setContentIntent(broadcast("com.eldarel.img"));
        // Actions are added in a fixed order: previous, then play or pause, then next, then close.
        if (UtilFunctions.currentVersionSupportBigNotification()) {
            builder.addAction(android.R.drawable.ic_media_previous, "Previous", broadcast("com.eldarel.previous"));
            if (PlayerConstants.SONG_PAUSED) {
                builder.addAction(android.R.drawable.ic_media_play, "Play", broadcast("com.eldarel.play"));
            } else {
                builder.addAction(android.R.drawable.ic_media_pause, "Pause", broadcast("com.eldarel.pause"));
            }
            builder.addAction(android.R.drawable.ic_media_next, "Next", broadcast("com.eldarel.next"));
            builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close", broadcast("com.eldarel.delete"));
        }
        return builder.build();
    }

    private PendingIntent broadcast(String action) {
        Intent intent = new Intent(action).setClass(this, NotificationBroadcast.class);
        // Every action uses request code 0, but the intents differ by action string, so each gets
        // its own PendingIntent instead of replacing another.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private ComponentName mediaButtonReceiver() {
        // onCreate registers this component and onDestroy unregisters it.
        return new ComponentName(getPackageName(), new NotificationBroadcast().ComponentName());
    }
}
