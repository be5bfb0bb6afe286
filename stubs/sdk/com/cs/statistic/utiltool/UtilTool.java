package com.cs.statistic.utiltool;

import android.content.Context;

import com.cs.statistic.StatisticsManager;

/**
 * Stand-in for the statistics SDK's UtilTool: the same stored user id as StatisticsManager.
 */
public class UtilTool {

    public static String getUserId(Context context) {
        return StatisticsManager.getUserId(context);
    }
}
