package com.cs.bd.dyload.update;

/**
 * Stand-in for the dynamic-loading SDK's client parameters, filled in by the app.
 */
public abstract class AbsClientParams {

    private String buyChannel;
    private String userFrom;

    public abstract String getCid();

    public abstract String getEntranceId();

    public abstract long getInstalledTime();

    public abstract boolean getIsUpgrade();

    public void setUserFrom(String buyChannel, String userFrom) {
        this.buyChannel = buyChannel;
        this.userFrom = userFrom;
    }
}
