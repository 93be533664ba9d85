/*
 * Initializes the Azeroth middleware with parameters drawn from the host Application, DataUtil and
 * AllInSDKClient, then routes Azeroth's statistics and exception logging to KwaiLoggerWrapper. The
 * parameter objects are anonymous classes whose getters compute their value each time they are
 * invoked, so game id, channel and locale are read at call time rather than captured here.
 * Location, device model, passport and camera hardware values are fixed zeros, nulls or false. The
 * logger bridge drops the module argument and passes on only part of the remaining arguments.
 */
package com.kwai.opensdk.allin.internal.task;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.kwai.middleware.KwaiLoggerWrapper;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.configs.InitCameraSdkParams;
import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.configs.InitParams;
import com.kwai.middleware.azeroth.logger.IKwaiLogger;
import com.kwai.middleware.azeroth.network.DefaultInitApiRequesterParams;
import com.kwai.middleware.azeroth.network.InitApiRequesterParams;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import java.util.Locale;
import java.util.Map;

public class AzerothInitializer {

    /**
     * application is final so the anonymous classes can return it. The logger is installed only
     * after Azeroth.init has returned.
     */
    public static void init(final Application application) {
        Azeroth.get().init(
                new InitParams() {
                    @Override
                    public InitCommonParams getCommonParams() {
                        return new InitCommonParams() {
                            @Override
                            public Application getContext() {
                                return application;
                            }

                            @Override
                            public String getProductName() {
                                // Product name is the app id from DataUtil.
                                return DataUtil.getAppId();
                            }

                            @Override
                            public String getPlatform() {
                                return "android";
                            }

                            @Override
                            public String getAppVersion() {
                                return DataUtil.getAppVersionName();
                            }

                            @Override
                            public String getVersion() {
                                // Converts the integer version code to text by concatenation, for
                                // example 123 becomes "123".
                                return "" + DataUtil.getAppVersionCode();
                            }

                            @Override
                            public String getDeviceId() {
                                return DataUtil.getDeviceId();
                            }

                            @Override
                            public String getGlobalId() {
                                return DataUtil.getGlobalId();
                            }

                            @Override
                            public double getLatitude() {
                                // Latitude and longitude are always reported as 0.
                                return 0;
                            }

                            @Override
                            public double getLongitude() {
                                return 0;
                            }

                            @Override
                            public String getManufacturerAndModel() {
                                // Device model and system release are left null.
                                return null;
                            }

                            @Override
                            public String getSysRelease() {
                                return null;
                            }

                            @Override
                            public String getChannel() {
                                return AllInSDKClient.getChannel();
                            }

                            @Override
                            public String getLanguage() {
                                final Locale locale = Locale.getDefault();
                                // Joins language and country with a hyphen, so Locale en_US gives
                                // "en-US". A locale with no country gives a trailing hyphen such
                                // as "en-".
                                return locale.getLanguage() + "-" + locale.getCountry();
                            }

                            @Override
                            public String getCountryIso() {
                                return Locale.getDefault().getCountry();
                            }

                            @Override
                            public String getUserId() {
                                // The user id is the game id, and it is null or empty before
                                // login.
                                return AllInSDKClient.getGameId();
                            }

                            @Override
                            public String getPassportServiceID() {
                                // All four passport values are null.
                                return null;
                            }

                            @Override
                            public String getPassportServiceToken() {
                                return null;
                            }

                            @Override
                            public String getPassportServiceSecurity() {
                                return null;
                            }

                            @Override
                            public String getPassportPassToken() {
                                return null;
                            }

                            @Override
                            public boolean isLogined() {
                                // Counts as logged in exactly when a non-empty game id exists,
                                // matching getUserId.
                                return !TextUtils.isEmpty(AllInSDKClient.getGameId());
                            }

                            @Override
                            public boolean isDebugMode() {
                                // Debug and test modes are always off.
                                return false;
                            }
                            @Override
                            public boolean isTestMode() {
                                return false;
                            }
                        };
                    }

                    @Override
                    public InitCameraSdkParams getCameraSdkParams() {
                        // Every camera hardware value is 0 or null; the boxed getters return null
                        // rather than a default number or boolean.
                        return new InitCameraSdkParams() {
                            @Override
                            public int getScreenWidth() {
                                return 0;
                            }

                            @Override
                            public int getScreenHeight() {
                                return 0;
                            }

                            @Override
                            public long getMemoryTotalSize() {
                                return 0;
                            }

                            @Override
                            public long getMemoryAvailableSize() {
                                return 0;
                            }

                            @Override
                            public int getCpuCoreCount() {
                                return 0;
                            }

                            @Override
                            public int getCpuMaxFrequency() {
                                return 0;
                            }

                            @Override
                            public long getRomTotalSize() {
                                return 0;
                            }

                            @Override
                            public long getRomAvailableSize() {
                                return 0;
                            }

                            @Override
                            public String getSocName() {
                                return null;
                            }

                            @Override
                            public String getBoardPlatform() {
                                return null;
                            }

                            @Override
                            public Boolean isHardwareEncodeTestResult() {
                                return null;
                            }

                            @Override
                            public Boolean isHardwareEncodeCrashHappened() {
                                return null;
                            }

                            @Override
                            public Integer getHardwareEncodeTestSuccessResolution() {
                                return null;
                            }

                            @Override
                            public Long getHardwareEncodeTestSuccessAverageCostTime() {
                                return null;
                            }
                        };
                    }

                    @Override
                    public long sdkConfigRequestBkgIntervalMs() {
                        // Returns 0 for the background config request interval.
                        return 0;
                    }

                    @Override
                    public InitApiRequesterParams getApiRequesterParams() {
                        // Network requests use Azeroth's default requester parameters.
                        return new DefaultInitApiRequesterParams();
                    }
                });

        Azeroth.get().setLogger(new IKwaiLogger() {
            @Override
            public void addCustomStatEvent(String module, String group, String event, JsonObject params) {
                // Forwards only event and params; module and group are dropped.
                KwaiLoggerWrapper.get().addCustomStatEvent(event, params);
            }

            @Override
            public void addCustomStatEvent(String module, String group, String event, Map<String, String> params) {
                KwaiLoggerWrapper.get().addCustomStatEvent(event, params);
            }

            @Override
            public void addCustomStatEvent(String module, String group, String event) {
                // Unlike the other overloads, this one passes group and event to the wrapper and
                // drops module.
                KwaiLoggerWrapper.get().addCustomStatEvent(group, event);
            }

            @Override
            public void addCustomStatEvent(String module, String group, String event, String extra) {
                // Forwards event and extra only.
                KwaiLoggerWrapper.get().addCustomStatEvent(event, extra);
            }

            @Override
            public void addExceptionEvent(String module, String group, String message, int expCount) {
                // Keeps the message and count; module and group are dropped.
                KwaiLoggerWrapper.get().addExceptionEvent(message, expCount);
            }

            @Override
            public void addExceptionEvent(String module, String group, Throwable throwable) {
                // Both throwable overloads forward only the throwable.
                KwaiLoggerWrapper.get().addExceptionEvent(throwable);
            }

            @Override
            public void addExceptionEvent(String module, Throwable throwable) {
                KwaiLoggerWrapper.get().addExceptionEvent(throwable);
            }
        });

    }

}
