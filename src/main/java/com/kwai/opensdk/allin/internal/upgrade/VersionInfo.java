/*
 * Carries an offered version's fields between the server's JSON, the update code and storage. The
 * JSON constructor reads the same keys that toJSONObject writes, so the two round-trip. The
 * no-argument constructor leaves every number at zero, force false and each text null until
 * setters fill them.
 */
package com.kwai.opensdk.allin.internal.upgrade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app version the server offers, and where its downloaded APK is.
 */
public class VersionInfo {
    private int version;
    private String versionName;
    private String description;
    private boolean force;
    private String url;
    private long size;
    private String md5;
    private String packageName;
    /**
     * Where the downloaded APK lies. It is written and read with the other keys, so it survives a
     * round trip through JSON.
     */
    private String downloadFilePath;

    public VersionInfo() {
    }

    /**
     * Missing keys fall back to 0, false or null. Because JSONObject.put drops a key whose value
     * is null, a null text written by toJSONObject reads back as null here.
     */
    public VersionInfo(JSONObject json) {
        // A missing or non-numeric version gives 0.
        version = json.optInt("version");
        versionName = json.optString("versionName", null);
        description = json.optString("description", null);
        force = json.optBoolean("force");
        url = json.optString("url", null);
        size = json.optLong("size");
        md5 = json.optString("md5", null);
        packageName = json.optString("packageName", null);
        downloadFilePath = json.optString("downloadFilePath", null);
    }

    /** The info as JSON, which the constructor reads back; null if JSON refuses a value. */
    public JSONObject toJSONObject() {
        try {
            // Chained puts build one object, and a null text leaves its key out instead of writing
            // JSON null.
            return new JSONObject().put("version", version).put("versionName", versionName)
                    .put("description", description).put("force", force).put("url", url).put("size", size)
                    .put("md5", md5).put("packageName", packageName).put("downloadFilePath", downloadFilePath);
        } catch (JSONException e) {
            return null;
        }
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }
}
