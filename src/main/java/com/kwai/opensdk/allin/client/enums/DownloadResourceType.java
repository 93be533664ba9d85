package com.kwai.opensdk.allin.client.enums;

/**
 * What a downloaded resource is for the game.
 */
public enum DownloadResourceType {
    RESOURCE,
    PATCH,
    APK
}
