// A stand-in for the game engine's activity (org.cocos2dx.lua.AppActivity), which is not rebuilt here.
// It records what the download screens enter a game with, so a caller can read it back, and prints it;
// it runs no game.
package org.cocos2dx.lua;

import android.app.Activity;

public class AppActivity {

    /** The package of the game being loaded; the download screens set it. */
    public static String packageName;

    public static volatile Activity lastActivity;
    public static volatile String lastParameters;
    public static volatile boolean lastFlag;

    public static void enterCocos2dxActivity(Activity activity, String parameters, boolean b) {
        lastActivity = activity;
        lastFlag = b;
        lastParameters = parameters;
        System.out.println("enterCocos2dxActivity: " + parameters + ", " + b);
    }
}
