/*
 * Picks the server base address from a stored server-type setting.
 */
package com.calnozo.fit.entity.constants;

import android.util.Base64;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.utils.NetworkUtils;

public class ServerConfig {

    // 服务器类型为 0 时使用正式地址，否则使用备用地址
    public static String getServerUrl() {
        // A stored key_server_type value takes priority; if none is stored, debug builds default
        // to 1 and other builds default to 0.
        int type = SharedPrefsHelper.getInstance("user_config").getIntOrDefault("key_server_type",
                NetworkUtils.isDebug(SportApp.getInstance()) ? 1 : 0);
        if (type == 0) {
            return "https://fitness-core.example/";
        } else {
            // The alternate address is kept Base64-encoded and is decoded with flags 0 on every
            // call.
            return new String(Base64.decode("aHR0cDovLzE5Mi4xNjguNC4xNTk6ODA4OC9nb2ZpdFNlcnZlci8=", 0));
        }
    }
}
