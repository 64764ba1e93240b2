/*
 * Robolectric tests of UtilFunctions' song loaders against the local web service started by
 * WebServiceStub, plus its duration text and album-art lookup. Each test starts with that
 * service's address in PlayerConstants.webservice and the four shared lists emptied, since the
 * lists are static and would otherwise keep songs between tests. Loader results are only checked
 * after StartApp.finishBackgroundWork, which waits for the serial executor and then runs what the
 * loaders posted to the main thread.
 */
package com.eldarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.obnetra.eldarel.StartApp;
import com.obnetra.eldarel.WebServiceStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UtilFunctionsTest {

    @Before
    public void startWebService() throws Exception {
        PlayerConstants.webservice = WebServiceStub.start();
        UtilFunctions.listOfSongs.clear();
        UtilFunctions.listOfSongs1.clear();
        UtilFunctions.favLIst.clear();
        UtilFunctions.RecentLIst.clear();
    }

    private static List<String> titles(List<? extends MediaItem> songs) {
        return songs.stream().map(MediaItem::getTitle).collect(Collectors.toList());
    }

    @Test
    public void loadersFillTheirListsFromTheWebService() throws Exception {
        // The same category 4 and user 7 go to every loader, and the web service answers each one
        // with its own list.
        UtilFunctions.categorywiseSongs("4", "7");
        UtilFunctions.categorywiseSongs2("4", "7");
        UtilFunctions.fav("4", "7");
        UtilFunctions.Recent("4", "7");
        StartApp.waitForBackgroundWork();
        // The songs reach the lists on the main thread, which reads them, and not before.
        assertTrue(UtilFunctions.listOfSongs.isEmpty() && UtilFunctions.listOfSongs1.isEmpty()
                && UtilFunctions.favLIst.isEmpty() && UtilFunctions.RecentLIst.isEmpty());
        StartApp.finishBackgroundWork();
        assertEquals(List.of("Saiyan Ji"), titles(UtilFunctions.listOfSongs));
        // Besides the title, the loader copies each song's path, which is what the player later
        // plays.
        assertEquals("songs/104.mp3", UtilFunctions.listOfSongs.get(0).getPath());
        assertEquals(List.of("Saiyan Ji", "Lal Ghaghra"), titles(UtilFunctions.listOfSongs1));
        assertEquals(List.of("Chhalakata Hamro Jawaniya", "Saiyan Ji"), titles(UtilFunctions.favLIst));
        assertEquals(List.of("Raja Ji"), titles(UtilFunctions.RecentLIst));
    }

    @Test
    public void loaderKeepsItsListWhenTheWebServiceCannotBeReached() throws Exception {
        UtilFunctions.categorywiseSongs("4", "1");
        StartApp.finishBackgroundWork();
        // Nothing is expected to listen on port 1 of the loopback address, so the second call
        // cannot connect.
        PlayerConstants.webservice = "http://127.0.0.1:1/";
        UtilFunctions.categorywiseSongs("3", "1");
        StartApp.finishBackgroundWork();
        // The failed load leaves the list from the first call as it was rather than clearing it.
        assertEquals(List.of("Saiyan Ji"), titles(UtilFunctions.listOfSongs));
    }

    @Test
    public void durationShowsHoursOnlyFromOneHour() {
        // 65000 ms is 1 min 5 s, shown as 01:05; 3725000 ms is 1 h 2 min 5 s, where the hour field
        // appears without padding.
        assertEquals("01:05", UtilFunctions.getDuration(65000));
        assertEquals("1:02:05", UtilFunctions.getDuration(3725000));
    }

    @Test
    public void albumArtFallsBackToTheAppIcon() {
        Context app = RuntimeEnvironment.getApplication();
        // With no provider registered for album art, the lookup gives null, and callers fall back
        // to getDefaultAlbumArt.
        assertNull(UtilFunctions.getAlbumart(app, 11L));
        // The default art comes back as a bitmap 48 pixels wide here.
        assertEquals(48, UtilFunctions.getDefaultAlbumArt(app).getWidth());
    }

    /** Serves one album's art from a file and notes when the descriptor it hands out is closed. */
    public static class ArtProvider extends ContentProvider {
        /**
         * Static so the test can read it after the provider instance that Robolectric built has
         * served the call; it is never reset, so once set it stays true.
         */
        static boolean closed;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // An empty temporary file, so the file can be opened and read.
                File art = File.createTempFile("art", ".png");
                // The close listener runs through a main-looper handler, so the test has to idle
                // the looper before checking closed.
                return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY,
                        new Handler(Looper.getMainLooper()), e -> closed = true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void albumArtClosesTheFileItReads() {
        // Registers ArtProvider under the "media" authority, so the album-art lookup reaches it.
        Robolectric.setupContentProvider(ArtProvider.class, "media");
        UtilFunctions.getAlbumart(RuntimeEnvironment.getApplication(), 11L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ArtProvider.closed);
    }
}
