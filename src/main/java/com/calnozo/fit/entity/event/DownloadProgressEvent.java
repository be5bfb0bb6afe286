package com.calnozo.fit.entity.event;

/**
 * Posted as a download receives bytes. The screens read the byte counts under
 * several names (total/totalBytes, current/downloaded/downloadedBytes).
 */
public class DownloadProgressEvent {

    private String url;
    private int soFarBytes;
    private int totalBytes;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSoFarBytes(int soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public int getTotal() {
        return totalBytes;
    }

    public int getDownloadedBytes() {
        return soFarBytes;
    }

    public int getDownloaded() {
        return soFarBytes;
    }

    public int getCurrent() {
        return soFarBytes;
    }
}
