/*
 * Stand-in for the maker's middleware library (Azeroth): it keeps the init params and the logger
 * it is given and writes what it is told to the log (tag "Azeroth"); it calls no server.
 */
package com.kwai.middleware.azeroth.configs;

/** The device's hardware, for the camera SDK. */
public interface InitCameraSdkParams {

    int getScreenWidth();

    int getScreenHeight();

    long getMemoryTotalSize();

    long getMemoryAvailableSize();

    int getCpuCoreCount();

    int getCpuMaxFrequency();

    long getRomTotalSize();

    long getRomAvailableSize();

    String getSocName();

    String getBoardPlatform();

    Boolean isHardwareEncodeTestResult();

    Boolean isHardwareEncodeCrashHappened();

    Integer getHardwareEncodeTestSuccessResolution();

    Long getHardwareEncodeTestSuccessAverageCostTime();
}
