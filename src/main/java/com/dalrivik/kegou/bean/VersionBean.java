/*
 * Holds the latest version string and its download link. The version is kept as a String, so any
 * comparison with the installed version is left to the caller.
 */
package com.dalrivik.kegou.bean;

/**
 * The latest app version and its download link.
 */
public class VersionBean {
    private String version;
    private String downloadLink;

    public VersionBean() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }
}
