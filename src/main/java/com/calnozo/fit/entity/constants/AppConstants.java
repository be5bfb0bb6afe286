/*
 * Holds the app name, read once from string resources when the class first loads.
 */
package com.calnozo.fit.entity.constants;

import com.base.services.conf.R;
import com.calnozo.fit.SportApp;

public class AppConstants {
    //App名称
    public static final String appName = SportApp.getInstance().getString(R.string.app_name);

    //App默认的名字
    public static final String appNameDefault = appName;
}
