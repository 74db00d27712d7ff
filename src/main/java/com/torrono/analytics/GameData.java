package com.torrono.analytics;

/**
 * Where the games are served from.
 */
public class GameData {

    /** Host and port of the game's server (e.g. "127.0.0.1:8080"); the game zips are under /Cache/platform/. */
    public static String gameServerUrl = "";
}
