/*
 * Plain holder for one song's fields, each filled through its setter. The player reads the path to
 * play and the album id to look up notification art. The title and artist make the list rows, the
 * now-playing text and the notification text.
 */
package com.eldarel;

/**
 * One song as the web service lists it.
 */
public class MediaItem {

    private String id;
    private String ringtonePath;
    private String downloadpath;
    private String title;
    private String album;
    private String artist;
    private long duration;
    private String path;
    /**
     * Passed to UtilFunctions.getAlbumart when the notification is built; it stays 0 unless a
     * setter call gives it a value.
     */
    private long albumId;
    private String composer;
    private String imagpath;

    public void setid(String id) {
        this.id = id;
    }

    public void setRingtonePath(String ringtonePath) {
        this.ringtonePath = ringtonePath;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setImagpath(String imagpath) {
        this.imagpath = imagpath;
    }
}
