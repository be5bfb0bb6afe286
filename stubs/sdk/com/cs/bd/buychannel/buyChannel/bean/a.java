package com.cs.bd.buychannel.buyChannel.bean;

/**
 * Stand-in for the attribution SDK's channel bean: f() is the buy channel, c() the user-from code.
 */
public class a {

    private final String buyChannel;
    private final int userFrom;

    public a(String buyChannel, int userFrom) {
        this.buyChannel = buyChannel;
        this.userFrom = userFrom;
    }

    public String f() {
        return buyChannel;
    }

    public int c() {
        return userFrom;
    }
}
