package com.ralbelio.gdevice;

/**
 * Handed to GDeviceInterface.init; called once init has collected the device info and graded it.
 */
public interface InitCallback {
    void onInitFinished(int code, String result);
}
