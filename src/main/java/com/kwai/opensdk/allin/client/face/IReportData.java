package com.kwai.opensdk.allin.client.face;

/**
 * A record for the log plug-in to report.
 */
public interface IReportData {

    String getAction();

    String getContent();

    String toJson();

    boolean isPromptly();

    long getTimestamp();

    void setTimestamp(long timestamp);
}
