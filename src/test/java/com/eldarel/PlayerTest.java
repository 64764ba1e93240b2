/*
 * Robolectric tests that run a real SongService on three songs and check what it plays, its
 * notification and how the controls reach it. Setup fills SONGS_LIST with songs 0 to 2, lasting 1,
 * 2 and 3 minutes, starts the service at song 1 and lists it as running so that Controls act.
 * Controls are reached as a user would reach them: notification actions fired as PendingIntents,
 * and media-button broadcasts. playingLength reads the length from the service's next progress
 * message, which tells which song is playing.
 */
package com.eldarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.obnetra.eldarel.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SongService> controller;

    @Before
    public void startService() {
        PlayerConstants.SONGS_LIST = new ArrayList<MediaItem>();
        for (int i = 0; i < 3; i++) {
            MediaItem song = new MediaItem();
            song.setTitle("Song " + i);
            song.setArtist("Artist");
            song.setPath("songs/" + i + ".mp3");
            PlayerConstants.SONGS_LIST.add(song);
            // Song i (0-based) is given 60000*(i+1) ms, so the three lengths are 60000, 120000 and
            // 180000, and each length identifies its song.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000 * (i + 1), 0));
        }
        PlayerConstants.SONG_NUMBER = 1;
        controller = Robolectric.buildService(SongService.class).create().startCommand(0, 1);
        // Idling runs the prepared callback, so playback and its first progress post have happened
        // before each test.
        shadowOf(Looper.getMainLooper()).idle();
        // Controls only act when the service counts as running, so the shadow ActivityManager is
        // told to list it.
        setServiceRunning(true);
    }

    private void setServiceRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SongService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running ? List.of(info) : List.of());
    }

    private Notification notification() {
        return shadowOf(controller.get()).getLastForegroundNotification();
    }

    private List<String> notificationActions() {
        return Arrays.stream(notification().actions)
                .map(action -> shadowOf(action.actionIntent).getSavedIntent().getAction())
                .collect(Collectors.toList());
    }

    private void tapNotificationAction(String name) throws Exception {
        // The action is found by its intent's action string, so the test doesn't depend on button
        // order; a missing action gives index -1 and the array access throws.
        notification().actions[notificationActions().indexOf(name)].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pressMediaButton(int keyCode) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        // Idling delivers the broadcast and the handler message that follows from it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The length that the service reports for the song it plays, or 0 while it doesn't play.
     */
    private int playingLength() {
        int[] length = new int[1];
        // The handler is replaced by one that records arg2. While playing, one second of idling
        // lets the next once-a-second progress post run; while paused, none runs and 0 is
        // returned.
        PlayerConstants.PROGRESSBAR_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            length[0] = msg.arg2;
            return true;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return length[0];
    }

    @Test
    public void servicePlaysTheSongAtSongNumberWithItsNotification() {
        // 120000 is song 1's length, which confirms that SONG_NUMBER 1 is the song playing.
        assertEquals(120000, playingLength());
        assertFalse(PlayerConstants.SONG_PAUSED);
        assertEquals("Song 1 - Artist", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // While playing, the second action is pause rather than play.
        assertEquals(List.of("com.eldarel.previous", "com.eldarel.pause", "com.eldarel.next", "com.eldarel.delete"),
                notificationActions());
        assertEquals("com.eldarel.img", shadowOf(notification().contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void playPauseButtonPausesThenPlays() {
        // The song is playing, so the first press pauses it; the HEADSETHOOK press below has to
        // toggle it back.
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(0, playingLength());
        assertTrue(notificationActions().contains("com.eldarel.play"));
        pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(PlayerConstants.SONG_PAUSED);
        assertEquals(120000, playingLength());
    }

    @Test
    public void nextWrapsToTheFirstSongAndPreviousToTheLast() throws Exception {
        // With 3 songs, Controls.changeSong takes next from 2 to (2+1+3)%3 = 0 and previous from 0
        // to (0-1+3)%3 = 2.
        PlayerConstants.SONG_NUMBER = 2;
        tapNotificationAction("com.eldarel.next");
        assertEquals(0, PlayerConstants.SONG_NUMBER);
        assertEquals(60000, playingLength());
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(2, PlayerConstants.SONG_NUMBER);
        assertEquals(180000, playingLength());
    }

    @Test
    public void notificationOpensTheScreenAndCloseStopsTheService() throws Exception {
        notification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tapNotificationAction("com.eldarel.delete");
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying runs onDestroy, whose stopForeground removes the notification.
        controller.destroy();
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void controlsDoNothingWhileTheServiceIsNotRunning() {
        // With the service no longer listed as running, both controls return at once, so song 1
        // and the playing state stay as they were.
        setServiceRunning(false);
        Controls.nextControl(app);
        Controls.pauseControl(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        assertFalse(PlayerConstants.SONG_PAUSED);
    }
}
