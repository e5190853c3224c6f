package com.ralbelio.gdevice;

/**
 * 初始化回调
 * <p>Handed to GDeviceInterface.init; called once init has collected the device info and graded
 * it. code is 0 when the grading table was read, -1 when it could not be; result is the grade.
 */
public interface InitCallback {
    void onInitFinished(int code, String result);
}
