/*
 * Stand-in for the maker's middleware library (Azeroth): it keeps the init params and the logger
 * it is given and writes what it is told to the log (tag "Azeroth"); it calls no server.
 */
package com.kwai.middleware.azeroth.configs;

import android.app.Application;

/** The app, device and user as the middleware sees them. */
public interface InitCommonParams {

    Application getContext();

    String getProductName();

    String getPlatform();

    String getAppVersion();

    String getVersion();

    String getDeviceId();

    String getGlobalId();

    double getLatitude();

    double getLongitude();

    String getManufacturerAndModel();

    String getSysRelease();

    String getChannel();

    String getLanguage();

    String getCountryIso();

    String getUserId();

    String getPassportServiceID();

    String getPassportServiceToken();

    String getPassportServiceSecurity();

    String getPassportPassToken();

    boolean isLogined();

    boolean isDebugMode();

    boolean isTestMode();
}
