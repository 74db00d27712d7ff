package com.torrono.ott.lib.media;

/**
 * What a player tells the page.
 */
public interface IMediaCallback {
    void onMediaStart();

    void onMediaError();
}
