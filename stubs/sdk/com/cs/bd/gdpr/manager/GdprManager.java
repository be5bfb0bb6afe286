package com.cs.bd.gdpr.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.gdpr.core.GdprCore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the consent (GDPR) SDK: a small working replacement that keeps the agreement in
 * SharedPreferences. A user is protected while no agreement is stored and the default locale's
 * country is in the EU/EEA (or the UK / Switzerland). Deleting or revoking clears the agreement;
 * nothing is sent anywhere, so both report success (0).
 */
public class GdprManager {

    private static final String PREFS = "gdpr_consent";
    private static final String KEY_AGREED = "agreed";
    private static final Set<String> REGION = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR",
            "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT",
            "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    private static final GdprManager INSTANCE = new GdprManager();

    public static GdprManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The SDK is called without a context, so it reads the process's application as the
     * platform's own code does.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public void initPrivacy() {
        prefs();
    }

    public boolean isInRegion() {
        return REGION.contains(Locale.getDefault().getCountry().toUpperCase(Locale.US));
    }

    /**
     * True while the user has agreed and the agreement has not been deleted or revoked.
     */
    public boolean isOldUser() {
        return prefs().getBoolean(KEY_AGREED, false);
    }

    public boolean isUserProtected() {
        return !isOldUser() && isInRegion();
    }

    public void checkStatus(GdprCore.StatusCallback callback) {
        callback.onResult(isUserProtected());
    }

    public void agree() {
        prefs().edit().putBoolean(KEY_AGREED, true).apply();
    }

    public boolean isDataCollectionEnabled() {
        return !isUserProtected();
    }

    public void deleteUserData(GdprCore.DeleteCallback callback) {
        clear(callback);
    }

    public void revokeConsent(GdprCore.DeleteCallback callback) {
        clear(callback);
    }

    private void clear(GdprCore.DeleteCallback callback) {
        boolean oldUser = isOldUser();
        prefs().edit().remove(KEY_AGREED).apply();
        if (callback != null) {
            callback.onComplete(0, oldUser);
        }
    }
}
