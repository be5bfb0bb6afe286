/*
 * Lazily builds one Context that copies the app's configuration with English as its locale, and
 * hands out that context or its Resources.
 */
package com.calnozo.fit.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.calnozo.fit.SportApp;

import java.util.Locale;

/**
 * The app's context and resources in English, whatever the device language (English voice
 * prompts and feedback text).
 */
public class EnglishContextProvider {
    /**
     * Built on first use and kept for the life of the process; later changes to the app's
     * configuration are not copied in.
     */
    private static Context englishContext;

    public static synchronized Context getEnglishContext() {
        // synchronized makes concurrent first calls build a single context.
        if (englishContext == null) {
            Configuration configuration = new Configuration(SportApp.getContext().getResources().getConfiguration());
            configuration.setLocale(Locale.ENGLISH);
            englishContext = SportApp.getContext().createConfigurationContext(configuration);
        }
        return englishContext;
    }

    public static Resources getEnglishResources() {
        return getEnglishContext().getResources();
    }
}
