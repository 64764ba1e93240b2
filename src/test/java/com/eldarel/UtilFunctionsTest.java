package com.eldarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obnetra.eldarel.StartApp;
import com.obnetra.eldarel.WebServiceStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        UtilFunctions.categorywiseSongs("4", "7");
        UtilFunctions.categorywiseSongs2("4", "7");
        UtilFunctions.fav("4", "7");
        UtilFunctions.Recent("4", "7");
        StartApp.finishBackgroundWork();
        assertEquals(List.of("Saiyan Ji"), titles(UtilFunctions.listOfSongs));
        assertEquals("songs/104.mp3", UtilFunctions.listOfSongs.get(0).getPath());
        assertEquals(List.of("Saiyan Ji", "Lal Ghaghra"), titles(UtilFunctions.listOfSongs1));
        assertEquals(List.of("Chhalakata Hamro Jawaniya", "Saiyan Ji"), titles(UtilFunctions.favLIst));
        assertEquals(List.of("Raja Ji"), titles(UtilFunctions.RecentLIst));
    }

    @Test
    public void loaderKeepsItsListWhenTheWebServiceCannotBeReached() throws Exception {
        UtilFunctions.categorywiseSongs("4", "1");
        StartApp.finishBackgroundWork();
        PlayerConstants.webservice = "http://127.0.0.1:1/";
        UtilFunctions.categorywiseSongs("3", "1");
        StartApp.finishBackgroundWork();
        assertEquals(List.of("Saiyan Ji"), titles(UtilFunctions.listOfSongs));
    }

    @Test
    public void durationShowsHoursOnlyFromOneHour() {
        assertEquals("01:05", UtilFunctions.getDuration(65000));
        assertEquals("1:02:05", UtilFunctions.getDuration(3725000));
    }

    @Test
    public void albumArtFallsBackToTheAppIcon() {
        Context app = RuntimeEnvironment.getApplication();
        assertNull(UtilFunctions.getAlbumart(app, 11L));
        assertEquals(48, UtilFunctions.getDefaultAlbumArt(app).getWidth());
    }
}
