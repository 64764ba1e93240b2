/*
 * Holds process-wide mutable state as public static fields, read and written directly by the
 * player classes. It covers the song lists, the current song index and the pause and change flags,
 * three Handler references that start out null, and string settings that UtilFunctions puts into
 * its web service requests.
 */
package com.eldarel;

import android.os.Handler;

import java.util.ArrayList;

public class PlayerConstants {

    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<MediaItem>();
    public static ArrayList<MediaItem2> SONGS_LIST2 = new ArrayList<MediaItem2>();
    public static ArrayList<MediaItemfav> SONGS_LISTfav = new ArrayList<MediaItemfav>();
    public static ArrayList<MediaItemRecent> SONGS_LISTRecent = new ArrayList<MediaItemRecent>();
    public static int SONG_NUMBER = 0;
    /**
     * Starts true, so until a song plays, the play/pause key in NotificationBroadcast chooses
     * play.
     */
    public static boolean SONG_PAUSED = true;
    public static boolean SONG_CHANGED = false;

    public static Handler SONG_CHANGE_HANDLER;
    public static Handler PROGRESSBAR_HANDLER;
    public static Handler PLAY_PAUSE_HANDLER;

    public static String StAtUs="free";
    /**
     * userId and AppId are joined as text into the request bodies that UtilFunctions builds, so
     * any value here is sent exactly as written.
     */
    public static String userId="1";
    public static String offline="no";
    public static String AppId="58";

    public static String InApp_Id="eldarel_may";

    public static int servicecall=1;

    public static String currentclass;
    public static String ringtoneclass;
    public static int fav=0;
    public static String catID;
    public static String imagePath;
    public static String SongURL;
    public static String songName;
    public static String songSelectedID;
    public static String looping;

    public static String AppLink="https://play.google.com/store/apps/details?id=com.obnetra.eldarel";
    public static String shareSentance="Bhojpuri Lolipop Hits is an application with more than 100 Bhojpuri dance tracks....Install & Enjoy...";
    public static String notificationTitle="Bhojpuri Gaana by Northwind";
    public static String className;
    public static String whichLIST;

    public static String PROJECT_NUMBER="YOUR_GCM_PROJECT_NUMBER";

    public static String webservice;

}
