/*
 * Pairs the url of a finished download with the local file path. Both are strings set through
 * setters and stay null until set.
 */
package com.calnozo.fit.entity.event;

/**
 * Posted when a download has finished; path is the downloaded file.
 */
public class DownloadCompleteEvent {

    private String url;
    private String path;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
