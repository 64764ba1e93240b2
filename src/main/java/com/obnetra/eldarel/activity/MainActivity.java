/*
 * Launcher screen that fills one ListView from four song lists kept in UtilFunctions, each behind
 * its own button, and plays the row that is tapped. A button clears its list, runs the loader that
 * fills it, then queues show, which copies the list into the adapter once the loader has finished.
 * A tap copies the shown list into PlayerConstants.SONGS_LIST and either starts SongService or
 * signals the running one. The activity also installs PROGRESSBAR_HANDLER, which turns the
 * service's position and length messages into the now-playing text.
 */
package com.obnetra.eldarel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldarel.MediaItem;
import com.eldarel.PlayerConstants;
import com.eldarel.SongService;
import com.eldarel.UtilFunctions;
import com.obnetra.eldarel.R;

import java.util.ArrayList;

/**
 * The launcher screen: the song lists, the song tapped played, and what plays with its progress.
 */
public class MainActivity extends Activity {

    /**
     * The list the current rows were built from, so a row's position indexes the same song when
     * play copies it.
     */
    private ArrayList<? extends MediaItem> shownSongs = new ArrayList<MediaItem>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only settings not already set are filled, so a value assigned beforehand, as the tests
        // do with webservice, is kept.
        if (PlayerConstants.webservice == null) {
            PlayerConstants.webservice = getString(R.string.webservice);
        }
        if (PlayerConstants.catID == null) {
            PlayerConstants.catID = getString(R.string.category);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> play(position));

        load(R.id.songs, UtilFunctions.listOfSongs,
                () -> UtilFunctions.categorywiseSongs(PlayerConstants.catID, PlayerConstants.userId));
        load(R.id.recommended, UtilFunctions.listOfSongs1,
                () -> UtilFunctions.categorywiseSongs2(PlayerConstants.catID, PlayerConstants.userId));
        load(R.id.favourites, UtilFunctions.favLIst,
                () -> UtilFunctions.fav(PlayerConstants.catID, PlayerConstants.userId));
        load(R.id.recent, UtilFunctions.RecentLIst,
                () -> UtilFunctions.Recent(PlayerConstants.catID, PlayerConstants.userId));
        // Clicking the songs button at start loads and shows the category list without a tap.
        findViewById(R.id.songs).performClick();

        TextView nowPlaying = findViewById(R.id.now_playing);
        // The title is read from SONGS_LIST when each message arrives; arg1 and arg2 are position
        // and length in ms, so 2000 and 185000 show as 00:02 / 03:05.
        PlayerConstants.PROGRESSBAR_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            nowPlaying.setText(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getTitle() + "  "
                    + UtilFunctions.getDuration(msg.arg1) + " / " + UtilFunctions.getDuration(msg.arg2));
            return true;
        });
    }

    /**
     * Makes the button clear the list that the loader appends to, run the loader and show the list.
     */
    private void load(int button, final ArrayList<? extends MediaItem> songs, final Runnable loader) {
        findViewById(button).setOnClickListener(v -> {
            // Clearing before loading makes the loader's appended songs replace the old ones
            // rather than add to them.
            songs.clear();
            loader.run();
            show(songs);
        });
    }

    /**
     * Shows the songs once the loader, queued before this on the serial executor, has filled them.
     */
    private void show(final ArrayList<? extends MediaItem> songs) {
        // doInBackground does nothing; the task only exists so that onPostExecute runs on the main
        // thread after the loader's work queued ahead of it on the serial executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // shownSongs changes only here, so a tap made while a list is still loading uses
                // the rows on screen.
                shownSongs = songs;
                adapter.clear();
                for (MediaItem song : songs) {
                    adapter.add(song.getTitle() + " - " + song.getArtist());
                }
            }
        }.execute();
    }

    private void play(int position) {
        // The copy keeps SONGS_LIST fixed when a button later clears and refills the shown list.
        PlayerConstants.SONGS_LIST = new ArrayList<MediaItem>(shownSongs);
        PlayerConstants.SONG_NUMBER = position;
        // A running service gets the change as a message; otherwise starting the service plays
        // SONG_NUMBER from its onStartCommand.
        if (UtilFunctions.isServiceRunning(SongService.class.getName(), this)) {
            PlayerConstants.SONG_CHANGE_HANDLER.sendEmptyMessage(0);
        } else {
            startService(new Intent(this, SongService.class));
        }
    }
}
