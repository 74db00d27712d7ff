/*
 * Supplies the player behind the page's media bridge by building a JsTianViMediaPlayer from the
 * activity, channel, callback, layout and loading view it is given.
 */
package com.torrono.lib.app.compat;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.torrono.ott.lib.media.IMediaCallback;
import com.torrono.ott.lib.media.JsMediaPlayerInterface;
import com.torrono.ott.lib.media.JsTianViMediaPlayer;

/**
 * The player behind the page's "mp" bridge: the set-top box's player.
 */
public class JsPlayer {

    public static JsMediaPlayerInterface getInstance(Activity activity, String channelCode, IMediaCallback mediaCallback, FrameLayout mainLayout, View loadingView) {
        // Each call builds a new player and nothing is cached, so callers must keep the result
        // they get.
        return new JsTianViMediaPlayer(activity, channelCode, mediaCallback, mainLayout, loadingView);
    }
}
