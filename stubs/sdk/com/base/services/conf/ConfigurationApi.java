/*
 * Each call copies the fixed map before starting its thread, so callers never share DATA; the
 * failure callback and the network and process exceptions are never used.
 */
package com.base.services.conf;

import android.content.Context;

import com.base.microservicesbase.c;
import com.base.microservicesbase.exception.InvalidArgumentException;
import com.base.microservicesbase.exception.MissingArgumentException;
import com.base.microservicesbase.exception.NoNetworkException;
import com.base.microservicesbase.exception.ProcessException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the remote configuration service: for any config id it answers from its own small data set below
 * (ad switches, native ad positions, ad card index, rate switches), on a background thread, as a
 * map of config keys to values. A request without its params or callback is refused as the
 * service would.
 */
public class ConfigurationApi {

    private static final Map<String, String> DATA = new LinkedHashMap<>();

    static {
        DATA.put("ad_switch", "1");
        DATA.put("native_ad_codes", "4100_4102");
        DATA.put("ad_count", "4");
        DATA.put("rate_us_switch", "1");
        DATA.put("rate_dialog_switch", "1");
    }

    public static void getConfiguation(Context context, int configId,
                                       Map<String, Object> params,
                                       final c<Map<String, String>> callback)
            throws MissingArgumentException, InvalidArgumentException, ProcessException,
            NoNetworkException {
        if (context == null || callback == null || params == null) {
            throw new MissingArgumentException("context, params and callback are required");
        }
        if (configId <= 0) {
            throw new InvalidArgumentException("bad config id " + configId);
        }
        final Map<String, String> answer = new LinkedHashMap<>(DATA);
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.a(answer);
            }
        }, "ConfigurationApi").start();
    }
}
