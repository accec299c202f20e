/*
 * Mutable holder for one update's version name, numeric version code, changelog text and download
 * URL. Each constructor fills only a subset and leaves the other fields null, the no-argument one
 * fills none, and the setters can fill or replace any field later; nothing is validated.
 */
package app.update.info;

import java.net.URL;

/**
 * Data class which stores the version, version code, changelog and download url.
 */
public class UpdateInfo {
    private String version;
    /**
     * Boxed so that an update created without a code reports null from getVersionCode rather than
     * zero.
     */
    private Integer versionCode;
    private String changelog;
    private URL downloadUrl;

    public UpdateInfo() {
    }

    public UpdateInfo(String version, String changelog, URL downloadUrl) {
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.changelog = changelog;
    }

    public UpdateInfo(String version, URL downloadUrl) {
        this.version = version;
        this.downloadUrl = downloadUrl;
    }

    public UpdateInfo(String version, Integer versionCode) {
        this.version = version;
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getChangelog() {
        return changelog;
    }

    public URL getDownloadUrl() {
        return downloadUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public void setDownloadUrl(URL downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

}
