/*
 * Stand-in for the set-top box's video-on-demand player (a device, not rebuilt here). It decodes
 * nothing: it keeps the source, bounds, play state and position that its callers read back.
 */
package com.zoyo.server.media;

public class VodMediaPlayer {

    private static VodMediaPlayer sInstance;

    private String mDataSource;
    private int[] mBounds = new int[4];
    private boolean mPlaying;
    private long mPosition;
    private long mPlayingSince;

    public static synchronized VodMediaPlayer getIntance() {
        if (sInstance == null) {
            sInstance = new VodMediaPlayer();
        }
        return sInstance;
    }

    /** Stops the current player; the next getIntance() gives a fresh one. */
    public static synchronized void stopPlayer() {
        if (sInstance != null) {
            sInstance.pause();
            sInstance = null;
        }
    }

    public void setDataSource(String url) {
        mDataSource = url;
        mPosition = 0;
    }


    public void setBounds(int left, int top, int width, int height) {
        mBounds = new int[]{left, top, width, height};
    }


    public void start() {
        play();
    }

    public void play() {
        if (!mPlaying && mDataSource != null) {
            mPlaying = true;
            mPlayingSince = System.currentTimeMillis();
        }
    }

    public void pause() {
        mPosition = getPosition();
        mPlaying = false;
    }

    public void seek(long position) {
        mPosition = position;
        mPlayingSince = System.currentTimeMillis();
    }

    public void fastForward() {
        seek(getPosition() + 10000);
    }

    public void rewind() {
        seek(Math.max(0, getPosition() - 10000));
    }

    /** Milliseconds played. */
    public long getPosition() {
        return mPlaying ? mPosition + System.currentTimeMillis() - mPlayingSince : mPosition;
    }

    /** Unknown (0): nothing is decoded here. */
    public long getDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
