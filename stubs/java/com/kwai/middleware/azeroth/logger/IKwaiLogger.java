/*
 * Stand-in for the maker's middleware library (Azeroth): it keeps the init params and the logger
 * it is given and writes what it is told to the log (tag "Azeroth"); it calls no server.
 */
package com.kwai.middleware.azeroth.logger;

import com.google.gson.JsonObject;

import java.util.Map;

/** Where the middleware's statistics and exceptions go. */
public interface IKwaiLogger {

    void addCustomStatEvent(String module, String group, String event, JsonObject params);

    void addCustomStatEvent(String module, String group, String event, Map<String, String> params);

    void addCustomStatEvent(String module, String group, String event);

    void addCustomStatEvent(String module, String group, String event, String extra);

    void addExceptionEvent(String module, String group, String message, int expCount);

    void addExceptionEvent(String module, String group, Throwable throwable);

    void addExceptionEvent(String module, Throwable throwable);
}
