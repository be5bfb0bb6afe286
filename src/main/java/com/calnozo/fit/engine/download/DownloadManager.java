/*
 * Singleton wrapper around FileDownloader that tracks one current download. startDownload records
 * the URL and path, starts a task and marks it as downloading. A shared listener turns
 * FileDownloader callbacks into EventBus begin, progress, complete and error events, and clears
 * the downloading flag on completion, pause, error or warning. Byte counts from progress callbacks
 * are kept so callers can poll a percentage. isDownloading answers only for the most recently
 * started URL and path.
 */
package com.calnozo.fit.engine.download;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.entity.event.DownloadBeginEvent;
import com.calnozo.fit.entity.event.DownloadCompleteEvent;
import com.calnozo.fit.entity.event.DownloadErrorEvent;
import com.calnozo.fit.entity.event.DownloadProgressEvent;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.utils.StringUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;

public class DownloadManager {

    private String url;
    private String path;
    /**
     * Updated only in progress callbacks and not reset by startDownload, so the previous
     * download's counts remain until the first progress event of the next one.
     */
    private int totalBytes = 0;
    private int downloadedBytes = 0;
    private boolean downloading = false;
    /**
     * One listener instance serves every task, so all tasks write to the same byte counters and
     * downloading flag.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DownloadBeginEvent event = new DownloadBeginEvent();
            event.setUrl(task.getUrl());
            event.setDownloadedBytes(soFarBytes);
            event.setTotalBytes(totalBytes);
            EventBus.getDefault().post(event);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.debug("FileDownloadListener", "progress:" + soFarBytes);
            DownloadManager.this.totalBytes = totalBytes;
            DownloadManager.this.downloadedBytes = soFarBytes;
            DownloadProgressEvent event = new DownloadProgressEvent();
            event.setUrl(task.getUrl());
            event.setDownloadedBytes(soFarBytes);
            event.setTotalBytes(totalBytes);
            EventBus.getDefault().post(event);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Cleared here and in paused, error and warn, so after any of these callbacks
            // isDownloading returns false.
            downloading = false;
            LogUtils.debug("FileDownloadListener", "completed");
            DownloadCompleteEvent event = new DownloadCompleteEvent();
            event.setUrl(task.getUrl());
            event.setPath(task.getPath());
            EventBus.getDefault().post(event);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            downloading = false;
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtils.debug("FileDownloadListener", "error:" + e.getLocalizedMessage());
            DownloadErrorEvent event = new DownloadErrorEvent();
            // The error event carries no URL or path, so subscribers cannot tell which download
            // failed.
            EventBus.getDefault().post(event);
            downloading = false;
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            downloading = false;
        }
    };

    private DownloadManager() {
        // FileDownloader has to be set up before getImpl is used. Because this runs in the
        // constructor, it happens once before any startDownload.
        FileDownloader.setup(SportApp.getContext());
        FileDownloader.enableAvoidDropFrame();
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getProgressPercent() {
        // Casting to long before multiplying avoids int overflow. For example, 30,000,000 of
        // 60,000,000 bytes becomes 3,000,000,000 as a long, giving 50. A total of 0 returns 0
        // instead of dividing by zero.
        return (totalBytes == 0) ? 0 : (int) ((long) downloadedBytes * 100 / totalBytes);
    }

    public boolean isDownloading(String url, String path) {
        // Returns false if no download has been started, which leaves url or path empty, or if the
        // arguments differ from the current ones. Otherwise it returns the live flag.
        return !StringUtils.isEmpty(this.url) && !StringUtils.isEmpty(this.path) && this.url.equals(url) && this.path.equals(path) ? downloading : false;
    }

    public void startDownload(String url, String path) {
        this.url = url;
        this.path = path;
        FileDownloader.getImpl().create(url).setPath(path)
                .setListener(downloadListener)
                .start();

        DownloadBeginEvent event = new DownloadBeginEvent();
        event.setUrl(url);
        event.setDownloadedBytes(0);
        // A total of 1 with 0 downloaded lets subscribers compute a zero ratio without dividing by
        // zero. The listener's pending callback later posts another begin event with the real
        // counts.
        event.setTotalBytes(1);
        EventBus.getDefault().post(event);
        downloading = true;
    }
}
