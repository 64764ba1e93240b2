/*
 * Robolectric tests of MainActivity against the local web service from WebServiceStub: the rows
 * each button shows, and what a tapped row plays and displays. Setup clears catID so that onCreate
 * takes the category from resources. It then opens the screen and finishes the background load
 * started by the first click, so each test begins on the category list.
 */
package com.obnetra.eldarel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.eldarel.PlayerConstants;
import com.eldarel.SongService;
import com.obnetra.eldarel.R;
import com.obnetra.eldarel.StartApp;
import com.obnetra.eldarel.WebServiceStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ListView list;

    @Before
    public void openScreen() throws Exception {
        PlayerConstants.webservice = WebServiceStub.start();
        PlayerConstants.catID = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
        StartApp.finishBackgroundWork();
    }

    /**
     * Rows are the adapter's strings, title and artist joined by " - ".
     */
    private List<Object> rows() {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        return rows;
    }

    private List<Object> rowsAfterClicking(int button) throws Exception {
        activity.findViewById(button).performClick();
        StartApp.finishBackgroundWork();
        return rows();
    }

    @Test
    public void screenOpensOnTheCategorySongs() {
        assertEquals(List.of("Lal Ghaghra - Pawan Singh", "Raja Ji - Khesari Lal", "Chhalakata Hamro Jawaniya - Pawan Singh"), rows());
    }

    @Test
    public void eachButtonShowsItsList() throws Exception {
        assertEquals(List.of("Saiyan Ji - Neelkamal Singh", "Lal Ghaghra - Pawan Singh"), rowsAfterClicking(R.id.recommended));
        assertEquals(List.of("Raja Ji - Khesari Lal"), rowsAfterClicking(R.id.favourites));
        assertEquals(List.of("Chhalakata Hamro Jawaniya - Pawan Singh", "Lal Ghaghra - Pawan Singh"), rowsAfterClicking(R.id.recent));
        // Going back to the songs button reloads the category list of three songs.
        assertEquals(3, rowsAfterClicking(R.id.songs).size());
    }

    @Test
    public void tappingARowPlaysItAndShowsItsProgress() {
        // Row 1 is Raja Ji, whose path songs/102.mp3 is given 185000 ms, shown as 03:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("songs/102.mp3"), new ShadowMediaPlayer.MediaInfo(185000, 0));
        list.performItemClick(null, 1, 1);
        // No service is listed as running, so the tap starts one; Robolectric only records the
        // intent, so the test builds the service from it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SongService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SongService.class, started).create().startCommand(0, 1);
        // Two seconds of playing give a position of 2000 ms, shown as 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView nowPlaying = activity.findViewById(R.id.now_playing);
        assertEquals("Raja Ji  00:02 / 03:05", nowPlaying.getText().toString());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("songs/101.mp3"), new ShadowMediaPlayer.MediaInfo(61000, 0));
        // Listing the service as running makes the next tap signal SONG_CHANGE_HANDLER instead of
        // starting another service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf(activity.getSystemService(ActivityManager.class)).setServices(List.of(running));
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Lal Ghaghra at songs/101.mp3 restarts from 0, so after one second it shows 00:01 of
        // 61000 ms, that is 01:01.
        assertEquals("Lal Ghaghra  00:01 / 01:01", nowPlaying.getText().toString());
    }
}
