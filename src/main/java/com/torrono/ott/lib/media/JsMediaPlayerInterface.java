/*
 * Base for players that the page drives. The constructor stores the callback used to report events
 * and captures the display's width and height in pixels. A helper swaps a remote URL for a
 * same-named file in a local folder. The abstract methods cover setting up a player (plain, with a
 * position, with a resource type, or in a window), mixed audio and video, transport controls,
 * audio channels and playback queries.
 */
package com.torrono.ott.lib.media;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * The page's "mp" bridge: a player that the page drives. Positions and sizes come in the 1280x720
 * design space; mScreenWidth and mScreenHeight are the screen's pixels.
 */
public abstract class JsMediaPlayerInterface {

    protected IMediaCallback mMediaCallback;
    protected int mScreenWidth;
    protected int mScreenHeight;

    public JsMediaPlayerInterface(Activity act, IMediaCallback callback) {
        mMediaCallback = callback;
        // Read once at construction, so later display changes do not update these fields.
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    /** Tells the page that playback failed. */
    protected void jsOnError() {
        // Forwards to the callback given to the constructor.
        mMediaCallback.onMediaError();
    }

    /**
     * The copy of url's file in localDir where there is one, else url itself.
     */
    protected String getRelocatedPlayUrl(String url, String localDir) {
        if (url == null) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        File local = new File(localDir, name);
        // A URL ending in '/' gives an empty name, and a missing file or a folder also keeps the
        // original URL.
        return !name.isEmpty() && local.isFile() ? local.getAbsolutePath() : url;
    }

    public abstract void initMediaPlayer(String url);

    public abstract void initMediaPlayer(int position, String url);

    public abstract void initMediaPlayer(String url, int resourceType);

    public abstract void initMediaPlayer(int position, String url, int resourceType);

    public abstract void initMediaPlayer(String url, int left, int top, int width, int height);

    public abstract void initMediaPlayer(int position, String url, int left, int top, int width, int height);

    /**
     * These mixed setups take separate audio and video URLs. The first pair also places the video
     * in a window.
     */
    public abstract void initMixMediaPlayer(String strAudioPlayUrl, String strVideoPlayUrl, int iLeft, int iTop, int iWidth, int iHeight);

    public abstract void initMixMediaPlayer(int position, String strAudioPlayUrl, String strVideoPlayUrl, int iLeft, int iTop, int iWidth, int iHeight);

    public abstract void initMixMediaPlayer(String strLocalAudioPlayUrl, String strNetVideoPlayUrl);

    public abstract void initMixMediaPlayer(int position, String strLocalAudioPlayUrl, String strNetVideoPlayUrl);

    public abstract void start(String url);

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract void playFromStart();

    public abstract void playByTime(int iType, int iSeconds);

    public abstract void fastForward(int forwardSpeed);

    public abstract void fastRewind(int rewindSpeed);

    public abstract void stopRecord();

    public abstract void switchAudioChannel();

    public abstract void switchAudioChannel(int iMode);

    public abstract String getCurrentAudioChannel();

    public abstract void setMuteFlag(int iMuteFlag);

    public abstract int getCurrentPlayTime();

    public abstract int getMediaDuration();

    public abstract int getCurrentPosition();

    public abstract void replay();

    public abstract boolean isPlaying();

    public abstract boolean isNeedReplay();

    public abstract boolean isPlayingVideo();

    public abstract void relocatePlayUrl(String localPath);
}
