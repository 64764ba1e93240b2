/*
 * Groups helpers for the music player: a check for a running service, four loaders that fetch song
 * lists from a web service, album-art decoding, duration formatting and platform-level checks.
 * Each loader builds a JSON-like request body and starts an AsyncTask. The task's doInBackground
 * calls webservice.invokeHelloWorldWS and parses the Result array into item objects, and its
 * onPostExecute appends those items to a public static list on the main thread. The loader returns
 * that static list at once, so it is empty or holds older results until the task ends. Call and
 * parse failures are caught without being reported.
 */
package com.eldarel;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.obnetra.eldarel.R;
import com.obnetra.eldarel.webservice;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilFunctions {

    static String LOG_CLASS = "UtilFunctions";

    /**
     * Scans the services that ActivityManager reports as running and returns true on the first
     * whose class name equals serviceClassName exactly. The argument must therefore be the fully
     * qualified name, e.g. com.eldarel.SongService. An empty report gives false.
     */
    public static boolean isServiceRunning(String serviceClassName, Context ctx) {

        final ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> runningServices =
                activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            if (serviceClassName.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Target of categorywiseSongs2. This class only appends to it, so each call adds its results
     * after those of earlier calls, and duplicates can build up.
     */
    public static ArrayList<MediaItem2> listOfSongs1 = new ArrayList<MediaItem2>();
    /**
     * Target of fav, filled the same way in that loader's onPostExecute.
     */
    public static ArrayList<MediaItemfav> favLIst = new ArrayList<>();

    // The returned list is filled on the main thread once the web service has responded.
    public static ArrayList<MediaItem2> categorywiseSongs2(final String catId, final String userid) {
        new AsyncTask<String, Void, Bitmap>() {
            private String response, bitRate;
            // Parsed in the background, added to listOfSongs1 on the main thread that reads it.
            private ArrayList<MediaItem2> songs = new ArrayList<>();


            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Bitmap doInBackground(String... url) {
                // Parsed items reach onPostExecute through the songs field. The Bitmap returned
                // here is always null, and onPostExecute ignores it.
                Bitmap smile_bitmap = null;


                try {
                    // Keys and values are joined without quotes or escaping, so userid "7" puts
                    // userId:7 into the body.
                    String jsonformatorder = "{appDevId:" + PlayerConstants.AppId + ",userId:" + userid + ",bitRate:" + bitRate + "}";

                    // Any exception from the call is swallowed. response then stays null, and
                    // the parse below throws inside its own catch, so the list is left as it was.
                    response = webservice.invokeHelloWorldWS(jsonformatorder, "wsAppRecommendationList", "json");
                } catch (Exception localException) {

                }

                try {


                    JSONObject nextValue = new JSONObject(response
                            .toString());

                    // The response must be an object whose Result key holds an array. A missing
                    // key or a value of another type throws here, and no items are collected.
                    JSONArray dataArray = nextValue.getJSONArray("Result");
                    for (int i = 0; i < dataArray.length(); i++) {

                        MediaItem2 songData2 = new MediaItem2();
                        JSONObject c = dataArray.getJSONObject(i);
                        String title = c.getString("songName");
                        String id = c.getString("songId");
                        String ringtonePath = c.getString("ringtonePath");
                        // songPath is stored both as the download path and, through data, as the
                        // playback path.
                        String downloadPath = c.getString("songPath");
                        String artist = c.getString("artistName");
                        // Album, duration and album id are the same fixed values for every item.
                        // Duration 5666 ms renders as 00:05 through getDuration: 5 whole seconds
                        // and 0 minutes.
                        String album = "northwind";
                        long duration = 5666;
                        String data = c.getString("songPath");
                        long albumId = 11;
                        // Composer is also filled from artistName.
                        String composer = c.getString("artistName");
                        String picturePath = c.getString("picturePath");

                        songData2.setid(id);
                        songData2.setRingtonePath(ringtonePath);
                        songData2.setDownloadpath(downloadPath);
                        songData2.setTitle(title);
                        songData2.setAlbum(album);
                        songData2.setArtist(artist);
                        songData2.setDuration(duration);
                        songData2.setPath(data);
                        songData2.setAlbumId(albumId);
                        songData2.setComposer(composer);
                        songData2.setImagpath(picturePath);

                        // If an element fails to parse, the loop stops there. Items parsed before
                        // it are still added to the list.
                        songs.add(songData2);
                    }


                } catch (Exception localException) {
                }


                return smile_bitmap;
            }


            @Override
            protected void onPostExecute(Bitmap msg1) {
                // addAll appends rather than replaces. When two calls overlap, both result sets
                // end up in the list, in the order their tasks finish.
                listOfSongs1.addAll(songs);
            }
        }.execute(null, null, null);

        // Returns the shared static list itself, not a copy. Callers see the items once the task
        // has ended.
        return listOfSongs1;

    }




    /**
     * Target of Recent. It is appended to in onPostExecute and is not cleared anywhere in this
     * class.
     */
    public static ArrayList<MediaItemRecent> RecentLIst = new ArrayList<>();

    /**
     * Follows the same request and parse flow as categorywiseSongs2, but calls wsUserRecentHistory
     * and fills RecentLIst with MediaItemRecent objects. The body carries only userId and bitRate.
     */
    public static ArrayList<MediaItemRecent> Recent(final String catId, final String userid) {
        new AsyncTask<String, Void, Bitmap>() {
            private String response, bitRate;
            private ArrayList<MediaItemRecent> songs = new ArrayList<>();


            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Bitmap doInBackground(String... url) {
                Bitmap smile_bitmap = null;


                try {
                    String jsonformatorder = "{userId:" + userid + ",bitRate:" + bitRate + "}";

                    response = webservice.invokeHelloWorldWS(jsonformatorder, "wsUserRecentHistory", "json");
                } catch (Exception localException) {

                }

                try {


                    JSONObject nextValue = new JSONObject(response
                            .toString());

                    JSONArray dataArray = nextValue.getJSONArray("Result");
                    for (int i = 0; i < dataArray.length(); i++) {

                        MediaItemRecent songData2 = new MediaItemRecent();
                        JSONObject c = dataArray.getJSONObject(i);
                        String title = c.getString("songName");
                        String id = c.getString("songId");
                        String ringtonePath = c.getString("ringtonePath");
                        String downloadPath = c.getString("songPath");
                        String artist = c.getString("artistName");
                        String album = "northwind";
                        long duration = 5666;
                        String data = c.getString("songPath");
                        long albumId = 11;
                        String composer = c.getString("artistName");
                        String picturePath = c.getString("picturePath");

                        songData2.setid(id);
                        songData2.setRingtonePath(ringtonePath);
                        songData2.setDownloadpath(downloadPath);
                        songData2.setTitle(title);
                        songData2.setAlbum(album);
                        songData2.setArtist(artist);
                        songData2.setDuration(duration);
                        songData2.setPath(data);
                        songData2.setAlbumId(albumId);
                        songData2.setComposer(composer);
                        songData2.setImagpath(picturePath);

                        songs.add(songData2);
                    }


                } catch (Exception localException) {
                }


                return smile_bitmap;
            }


            @Override
            protected void onPostExecute(Bitmap msg1) {
                // Appends on the main thread. A caller holding the returned RecentLIst sees the
                // items only after this has run.
                RecentLIst.addAll(songs);
            }
        }.execute(null, null, null);

        return RecentLIst;

    }

    /**
     * Loads the favourites list from wsUserFavouriteList into favLIst as MediaItemfav objects,
     * using the same task pattern as the other loaders.
     */
    public static ArrayList<MediaItemfav> fav(final String catId, final String userid) {

        new AsyncTask<String, Void, Bitmap>() {
            private String response;
            private ArrayList<MediaItemfav> songs = new ArrayList<>();


            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Bitmap doInBackground(String... url) {
                Bitmap smile_bitmap = null;


                try {
                    // Unlike the other loaders, this one wraps appDevId in double quotes and sends
                    // bitRate as the literal 0. With userid "7" the body is
                    // {appDevId:"58",userId:7,bitRate:0}.
                    String jsonformatorder = "{appDevId:\"" + PlayerConstants.AppId + "\",userId:" + userid + ",bitRate:0}";

                    response = webservice.invokeHelloWorldWS(jsonformatorder, "wsUserFavouriteList", "json");
                } catch (Exception localException) {

                }

                try {


                    JSONObject nextValue = new JSONObject(response
                            .toString());

                    JSONArray dataArray = nextValue.getJSONArray("Result");
                    for (int i = 0; i < dataArray.length(); i++) {

                        MediaItemfav songData2 = new MediaItemfav();
                        JSONObject c = dataArray.getJSONObject(i);
                        String title = c.getString("songName");
                        String id = c.getString("songId");
                        String ringtonePath = c.getString("ringtonePath");
                        String downloadPath = c.getString("songPath");
                        String artist = c.getString("artistName");
                        String album = "northwind";
                        long duration = 5666;
                        String data = c.getString("songPath");
                        long albumId = 11;
                        String composer = c.getString("artistName");
                        String picturePath = c.getString("picturePath");

                        songData2.setid(id);
                        songData2.setRingtonePath(ringtonePath);
                        songData2.setDownloadpath(downloadPath);
                        songData2.setTitle(title);
                        songData2.setAlbum(album);
                        songData2.setArtist(artist);
                        songData2.setDuration(duration);
                        songData2.setPath(data);
                        songData2.setAlbumId(albumId);
                        songData2.setComposer(composer);
                        songData2.setImagpath(picturePath);

                        songs.add(songData2);
                    }


                } catch (Exception localException) {
                }


                return smile_bitmap;
            }


            @Override
            protected void onPostExecute(Bitmap msg1) {
                // Nothing is added if the call failed or the Result array could not be read.
                favLIst.addAll(songs);
            }
        }.execute(null, null, null);

        return favLIst;

    }



    /**
     * Target of categorywiseSongs, holding MediaItem objects. It is append-only, like the other
     * result lists.
     */
    public static ArrayList<MediaItem> listOfSongs = new ArrayList<MediaItem>();

    /**
     * Fetches one category's songs from wsAppCategoryWiseSongListNew into listOfSongs as MediaItem
     * objects. The body sends categoryId, bitRate, userId and appDevId in that order.
     */
    public static ArrayList<MediaItem> categorywiseSongs(final String catId, final String userid) {
        new AsyncTask<String, Void, Bitmap>() {
            private String response, bitRate;
            private ArrayList<MediaItem> songs = new ArrayList<>();


            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Bitmap doInBackground(String... url) {
                Bitmap smile_bitmap = null;


                try {

                    // The user id is read from PlayerConstants.userId, not from the userid
                    // argument. For example, catId "3" gives a body starting {categoryId:3,.
                    String jsonformatorder = "{categoryId:" + catId + ",bitRate:" + bitRate + ",userId:" + PlayerConstants.userId + ",appDevId:" + PlayerConstants.AppId + "}";

                    response = webservice.invokeHelloWorldWS(jsonformatorder, "wsAppCategoryWiseSongListNew", "json");
                } catch (Exception localException) {

                }

                try {


                    JSONObject nextValue = new JSONObject(response
                            .toString());

                    JSONArray dataArray = nextValue.getJSONArray("Result");
                    for (int i = 0; i < dataArray.length(); i++) {

                        MediaItem songData = new MediaItem();
                        JSONObject c = dataArray.getJSONObject(i);
                        String title = c.getString("songName");
                        String id = c.getString("songId");
                        String ringtonePath = c.getString("ringtonePath");
                        String downloadPath = c.getString("songPath");
                        String artist = c.getString("artistName");
                        String album = "northwind";
                        long duration = 5666;
                        String data = c.getString("songPath");
                        long albumId = 11;
                        String composer = c.getString("artistName");
                        String picturePath = c.getString("picturePath");

                        songData.setid(id);
                        songData.setRingtonePath(ringtonePath);
                        songData.setDownloadpath(downloadPath);
                        songData.setTitle(title);
                        songData.setAlbum(album);
                        songData.setArtist(artist);
                        songData.setDuration(duration);
                        songData.setPath(data);
                        songData.setAlbumId(albumId);
                        songData.setComposer(composer);
                        songData.setImagpath(picturePath);

                        songs.add(songData);
                    }


                } catch (Exception localException) {
                }


                return smile_bitmap;
            }


            @Override
            protected void onPostExecute(Bitmap msg1) {
                // The returned reference stays the same object, so whoever holds it sees the new
                // items after this runs without calling again.
                listOfSongs.addAll(songs);
            }
        }.execute(null, null, null);

        return listOfSongs;

    }

    /**
     * Opens the album-art entry for album_id through the content resolver and decodes it. Returns
     * null when no art exists, the provider gives no descriptor, or decoding fails. A null
     * album_id throws a NullPointerException when unboxed for withAppendedId; that exception is
     * caught, so the result is also null.
     */
    public static Bitmap getAlbumart(Context context,Long album_id) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            final Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");
            // Appends the id as the last path segment, so album id 11 addresses entry 11 under the
            // album-art URI.
            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

            ParcelFileDescriptor pfd = context.getContentResolver()
                    .openFileDescriptor(uri, "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                try {
                    bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
                } finally {
                    // Closing in finally releases the descriptor even when decoding throws.
                    pfd.close();
                }
            }

        } catch (Error ee) {
        } catch (Exception e) {
        }
        // bm stays null after any caught Exception or Error, including an OutOfMemoryError from
        // decoding a large image.
        return bm;
    }

    /**
     * Decodes the app_icon drawable as a fallback picture, and returns null if decoding throws.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.app_icon, options);
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * Formats a millisecond count as mm:ss, or as h:mm:ss from one hour up. For example, 3725000
     * ms gives sec 5, min 62 % 60 = 2 and hour 1, so "1:02:05"; 65000 ms gives "01:05".
     */
    public static String getDuration(long milliseconds) {

        long sec = (milliseconds / 1000) % 60;
        long min = (milliseconds / (60 * 1000)) % 60;
        // Hours are not reduced modulo 24, so 90000000 ms (25 hours) gives "25:00:00".
        long hour = milliseconds / (60 * 60 * 1000);

        // Values below 10 get a leading zero, so 5 becomes "05". Values from 10 to 59 are used as
        // they are, and hours are never padded.
        String s = (sec < 10) ? "0" + sec : "" + sec;
        String m = (min < 10) ? "0" + min : "" + min;
        String h = "" + hour;

        String time = "";
        if (hour > 0) {
            time = h + ":" + m + ":" + s;
        } else {
            time = m + ":" + s;
        }

        return time;
    }


    /**
     * True from API 16 (JELLY_BEAN), the level at which expanded notification layouts became
     * available.
     */
    public static boolean currentVersionSupportBigNotification() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        return false;
    }

    /**
     * True from API 14 (ICE_CREAM_SANDWICH), the level that added RemoteControlClient for
     * lock-screen playback controls.
     */
    public static boolean currentVersionSupportLockScreenControls() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return true;
        }
        return false;
    }
}
