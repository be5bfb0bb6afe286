package com.cs.bd.gdpr.core;

/**
 * Stand-in for the consent SDK's callback holder, under the name the app calls.
 */
public class a_2 {

    public interface b {
        void a(boolean isUserProtected);
    }
}
