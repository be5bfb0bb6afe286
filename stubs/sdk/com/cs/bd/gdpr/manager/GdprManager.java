package com.cs.bd.gdpr.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cs.bd.gdpr.core.GdprCore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the consent (GDPR) SDK: a small working replacement that keeps the agreement in
 * SharedPreferences. A user is protected while no agreement is stored and the default locale's
 * country is in the EU/EEA (or the UK / Switzerland). An old user is one whose data has been
 * collected: who agreed, or entered the app while not protected. Deleting or revoking is a request
 * to the SDK's server: with no network connection it fails (1) and keeps both, otherwise it clears
 * both and reports success (0).
 */
public class GdprManager {

    private static final String PREFS = "gdpr_consent";
    private static final String KEY_AGREED = "agreed";
    private static final String KEY_OLD_USER = "old_user";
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
     * True while the user's data has been collected and not deleted or revoked.
     */
    public boolean isOldUser() {
        return prefs().getBoolean(KEY_OLD_USER, false);
    }

    /**
     * The app is entered with data collection on (a.a found the user not protected).
     */
    public void markOldUser() {
        prefs().edit().putBoolean(KEY_OLD_USER, true).apply();
    }

    public boolean isUserProtected() {
        return !prefs().getBoolean(KEY_AGREED, false) && isInRegion();
    }

    public void checkStatus(GdprCore.StatusCallback callback) {
        callback.onResult(isUserProtected());
    }

    public void agree() {
        prefs().edit().putBoolean(KEY_AGREED, true).putBoolean(KEY_OLD_USER, true).apply();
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
        NetworkInfo network = ((ConnectivityManager) currentApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        int result = network != null && network.isConnected() ? 0 : 1;
        if (result == 0) {
            prefs().edit().remove(KEY_AGREED).remove(KEY_OLD_USER).apply();
        }
        if (callback != null) {
            callback.onComplete(result, oldUser);
        }
    }
}
