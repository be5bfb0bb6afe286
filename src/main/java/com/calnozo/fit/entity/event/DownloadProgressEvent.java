/*
 * Holds a download's url and its downloaded and total byte counts as int fields filled by setters.
 */
package com.calnozo.fit.entity.event;

/**
 * Posted as a download receives bytes.
 */
public class DownloadProgressEvent {

    private String url;
    private int downloadedBytes;
    /**
     * A fraction is downloadedBytes / totalBytes, e.g. 512 of 2048 gives 25%; totalBytes is 0
     * while unset, so a reader must guard the division.
     */
    private int totalBytes;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownloadedBytes(int downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }
}
