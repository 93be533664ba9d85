package com.kwai.opensdk.allin.client.enums;

/**
 * The kind of an analytics record, as Kanas takes it.
 */
public enum LogType {
    Element,
    TASK,
    PAGE,
    LAUNCH,
    CUSTOM
}
