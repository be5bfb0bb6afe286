/*
 * Static helpers that read package, device and process facts, throttle repeated clicks, open the
 * store page, and fetch the advertising id through a raw binder call. Most of them use the
 * application context from SportApp, and the click throttle keeps one timestamp shared by the
 * whole process.
 */
package com.calnozo.fit.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.calnozo.fit.SportApp;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * App, package and process information.
 */
public class AppUtils {
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Shared by every caller, so a click on one button can mark a click on another button as fast.
     */
    private static long lastClickTime;

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package maps to null, which the callers below turn into 0 or an empty
            // name.
            return null;
        }
    }

    public static int getVersionCode() {
        return getVersionCode(SportApp.getContext());
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo(SportApp.getContext());
        // versionName itself may be null, so both cases return an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName() {
        Context context = SportApp.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * SIM country first, then the default locale's country, upper case.
     */
    public static String getCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager == null ? null : manager.getSimCountryIso();
        // An empty SIM value falls back to the locale; the locale country may also be empty, which
        // gives an empty result.
        if (StringUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }

    public static String getProcessName(Context context) {
        // From Android P the name is read directly; older versions scan the running processes for
        // this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Falls back to the package name, which is the default name of the main process.
        return context.getPackageName();
    }

    /**
     * True when called again within 500 ms of the last call.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // With calls at 1000 ms and 1400 ms, the second is fast; a third call at 2000 ms is not,
        // because every call moves the mark. elapsedRealtime does not jump when the wall clock
        // changes.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * Opens this app's store page, in the store app or else in a browser.
     */
    public static void openGooglePlay() {
        Context context = SportApp.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK is required because the application context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app resolves the market scheme, the same intent is pointed at the web page
        // instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.warn("AppUtils", "no app opens the store page: " + e);
        }
    }

    /**
     * Reads the advertising id from the Play services id service. Blocks, so it must not run on
     * the main thread. Returns "" when the service is missing or does not answer.
     */
    public static String getGoogleAdId(Context context) {
        // Hands the binder from the connection callback, which runs on the main thread, to the
        // waiting thread.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return "";
            }
            // Waits up to 10 seconds; on the main thread the callback could never run, so this
            // call would always time out.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                return "";
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token plus the first call code pick the service's first method;
                // the reply holds an exception header followed by the id string.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // A remote failure is rethrown here, and the outer catch turns it into an empty
                // string.
                reply.readException();
                String id = reply.readString();
                return id == null ? "" : id;
            } finally {
                // Pooled parcels are returned even when the transaction throws.
                reply.recycle();
                data.recycle();
            }
        } catch (Exception e) {
            return "";
        } finally {
            try {
                // Runs on every path, including early returns; it throws if the bind never
                // succeeded, which is why the catch is empty.
                context.unbindService(connection);
            } catch (Exception ignored) {
            }
        }
    }
}
