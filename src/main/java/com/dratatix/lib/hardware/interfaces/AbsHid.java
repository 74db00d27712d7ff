/*
 * Gives `IHardware` implementations empty defaults for these four operations, so subclasses
 * override only the ones they support.
 */
package com.dratatix.lib.hardware.interfaces;

public abstract class AbsHid implements IHardware {

    @Override
    public void startRangeActivity() {

    }

    @Override
    public void fitnessInit(String apiService, String epgService) {

    }

    @Override
    public void startFitnessPlay(boolean isExercise, String courseName, String url) {

    }

    @Override
    public void uploadPicture(String path, String picturePath) {

    }
}
