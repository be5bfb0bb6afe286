/*
 * Holds mutable session flags along with a token and a channel for the current device, and builds
 * a combined device-info string. Every field starts at a fixed default and changes only through
 * its setter.
 */
package com.calnozo.fit.entity.session;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.DeviceUtils;

/**
 * Note : 设备信息
 */
public class DeviceSession {
    /**
     * The starting values are not ready, not finished, a null token, an empty channel and
     * inactive.
     */
    private boolean ready = false;
    private boolean finished = false;
    private String token = null;
    private String channel = "";
    private boolean active;
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    /**
     * Joins the device id, system version and app version with "||", giving the form
     * id||systemVersion||appVersion.
     */
    public String getDeviceInfo() {
        return DeviceUtils.getDeviceId(SportApp.getInstance()) + "||"
                + DeviceUtils.getSystemVersion() + "||"
                + DeviceUtils.getAppVersionName(SportApp.getInstance());
    }
}
