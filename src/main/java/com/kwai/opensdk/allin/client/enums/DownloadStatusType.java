package com.kwai.opensdk.allin.client.enums;

/**
 * Where a resource download stands.
 */
public enum DownloadStatusType {
    DOWNLOADING,
    SUCCESS,
    FAILED,
    CANCELLED
}
