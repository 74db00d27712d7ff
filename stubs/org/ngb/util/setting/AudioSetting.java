/*
 * Stand-in for the set-top box's audio output setting (a device, not rebuilt here): it keeps the
 * channel mode it was given.
 */
package org.ngb.util.setting;

public class AudioSetting {

    private static int sOutputChannelMode;

    public static void setOutputChannelMode(int mode) {
        sOutputChannelMode = mode;
    }

}
