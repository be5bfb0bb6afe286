package com.cs.bd.ad.params;

/**
 * Stand-in for the ad SDK's client parameters: buy channel, install time, upgrade flag, user-from.
 */
public class ClientParams {

    private final String buyChannel;
    private final long installTime;
    private final boolean upgrade;
    private String useFrom;

    public ClientParams(String buyChannel, long installTime, boolean upgrade) {
        this.buyChannel = buyChannel;
        this.installTime = installTime;
        this.upgrade = upgrade;
    }

    public void setUseFrom(String useFrom) {
        this.useFrom = useFrom;
    }
}
