package com.calnozo.fit.entity.event;

/**
 * Posted when a download fails.
 */
public class DownloadErrorEvent {
}
