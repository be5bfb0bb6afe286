package com.cs.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the statistics SDK (com.cs.statistic). Nothing is sent: each uploaded event is
 * recorded in memory, in upload order, and logged; getUploadedData() reads the record back. The
 * user id is generated on first use and stored, so it stays the same across starts.
 */
public class StatisticsManager {
    private static final String PREFS = "cs_statistic";
    private static final String KEY_USER_ID = "user_id";

    private static StatisticsManager instance;

    private final List<String> uploaded = new ArrayList<>();

    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager();
            getUserId(context);
        }
        return instance;
    }

    public static synchronized String getUserId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_USER_ID, userId).commit();
        }
        return userId;
    }

    /**
     * Records one event: its log id and its "||"-joined fields.
     */
    public void uploadStaticData(int logId, String data) {
        synchronized (uploaded) {
            uploaded.add(logId + "||" + data);
        }
        Log.i("cs.statistic", logId + "||" + data);
    }

    public List<String> getUploadedData() {
        synchronized (uploaded) {
            return new ArrayList<>(uploaded);
        }
    }
}
