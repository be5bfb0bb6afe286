package com.cs.bd.gdpr.core;

/**
 * Stand-in for the consent SDK's callback types.
 */
public class GdprCore {

    public interface StatusCallback {
        void onResult(boolean isUserProtected);
    }

    public interface DeleteCallback {
        void onComplete(int result, boolean isOldUser);
    }
}
