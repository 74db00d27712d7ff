package com.dratatix.lib.hardware.interfaces;

/**
 * A hardware module that the page reaches through the "hid" bridge.
 */
public interface IHardware {
    void startRangeActivity();

    void fitnessInit(String apiService, String epgService);

    void startFitnessPlay(boolean isExercise, String courseName, String url);

    void uploadPicture(String path, String picturePath);
}
