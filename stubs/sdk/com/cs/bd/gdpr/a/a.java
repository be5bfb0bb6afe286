package com.cs.bd.gdpr.a;

import com.cs.bd.gdpr.core.a_2;
import com.cs.bd.gdpr.manager.GdprManager;

/**
 * Stand-in for the consent SDK's entry, under the name the app calls; it answers from
 * GdprManager's stored state.
 */
public class a {

    private static final a INSTANCE = new a();

    public static a m() {
        return INSTANCE;
    }

    /**
     * Tells the callback whether the user is still protected (no agreement, in the region); a user
     * let in becomes an old user.
     */
    public void a(a_2.b callback) {
        boolean isProtected = GdprManager.getInstance().isUserProtected();
        if (!isProtected) {
            GdprManager.getInstance().markOldUser();
        }
        callback.a(isProtected);
    }

    /**
     * True when the user is in the consent region, where the permission policy is shown.
     */
    public boolean l() {
        return GdprManager.getInstance().isInRegion();
    }
}
