/*
 * Wraps one TextToSpeech engine and speaks prompts in either the device language or English,
 * storing the choice in the "sp_user" preferences. init creates the engine, and its asynchronous
 * callback applies the language before setting ready; until then speak only logs. showTtsTest
 * offers a test once per device language. It switches to the local language and speaks a prompt,
 * then keeps that language or falls back to English depending on the answer. speakResource and
 * speakLocalized both choose their text from the same useEnglish flag.
 */
package com.calnozo.fit.engine.tts;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.EnglishContextProvider;
import com.calnozo.fit.utils.LogUtils;

import java.util.Locale;

public class TtsManager {

    public static TtsManager getInstance() {
        return TtsManagerHolder.instance;
    }

    private static class TtsManagerHolder {
        private static final TtsManager instance = new TtsManager();
    }

    private TtsManager() {
    }

    private TextToSpeech tts;
    private boolean ready;
    private boolean useEnglish;

    public void init() {
        tts = new TextToSpeech(SportApp.getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On ERROR, ready stays false, so every later speak call is a no-op.
                if (status == TextToSpeech.SUCCESS) {//status 这个参数对应的是TextToSpeech.SUCCESS表示初始化成功
                    LogUtils.info("TextToSpeech", "onInit: SUCCESS");
                    initLanguage();
                } else if (status == TextToSpeech.ERROR) {
                    LogUtils.info("TextToSpeech", "onInit: ERROR");
                }
            }
        });
    }

    private void initLanguage() {
        Locale defaultLocale = Locale.getDefault();
        // An English device locale is used as is. Otherwise the saved language applies, defaulting
        // to English; for example, a French device with nothing saved speaks English.
        if (defaultLocale.getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            applyLocale(defaultLocale);
            useEnglish = true;
        } else {
            String language = SharedPrefsHelper.getInstance("sp_user").getStringOrDefault(SPUSER_KEY_TTS_LANGUAGE, Locale.ENGLISH.getLanguage());
            Locale locale = new Locale(language);
            applyLocale(locale);
            // This is an exact, case-sensitive string match against "en"-style codes, unlike the
            // case-insensitive checks elsewhere.
            useEnglish = language.equals(Locale.ENGLISH.getLanguage());
        }
        // ready is set even if setLanguage threw, because applyLocale swallows the exception.
        ready = true;

    }

    private void saveLanguage(String language) {
        SharedPrefsHelper.getInstance("sp_user").putStringAsync(SPUSER_KEY_TTS_LANGUAGE, language);
    }

    private void useLocalLanguage() {
        applyLocale(Locale.getDefault());
        saveLanguage(Locale.getDefault().getLanguage());
        useEnglish = false;
    }

    private void useEnglishLanguage() {
        applyLocale(Locale.ENGLISH);
        saveLanguage(Locale.ENGLISH.getLanguage());
        useEnglish = true;
    }

    private boolean isSwitchable(String notificationLanguage) {
        // Switching is allowed only if all of these hold: the saved language differs from the
        // device language, the device is not English, the pushed content is in the device
        // language, the engine exists, and the engine reports the device locale available.
        // Negative result codes mean missing or unsupported.
        boolean isSwitchable = false;
        String cacheLanguage = SharedPrefsHelper.getInstance("sp_user").getStringOrDefault(SPUSER_KEY_TTS_LANGUAGE, Locale.ENGLISH.getLanguage());
        if (Locale.getDefault().getLanguage().equalsIgnoreCase(cacheLanguage)) {
            LogUtils.debug("TextToSpeech", "已经是该语言，不切换");
        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            LogUtils.debug("TextToSpeech", "英语，不切换");
        } else if (!Locale.getDefault().getLanguage().equalsIgnoreCase(notificationLanguage)) {
            LogUtils.debug("TextToSpeech", "下发内容无该语言，不切换");
        } else if (tts == null) {
            LogUtils.debug("TextToSpeech", "引擎未初始化？");
        } else if (tts.isLanguageAvailable(Locale.getDefault()) < 0) {
            LogUtils.debug("TextToSpeech", "引擎不支持该语言，不切换");
        } else {
            isSwitchable = true;
        }
        return isSwitchable;
    }

    public void speakResource(int stringRes) {
        // 播报当前语言
        speakLocalized(SportApp.getContext().getString(stringRes), EnglishContextProvider.getEnglishContext().getString(stringRes));
    }

    public void speakLocalized(String local, String english) {
        speak(!useEnglish ? local : english);
    }

    private void applyLocale(Locale locale) {

        LogUtils.debug("TextToSpeech", "setLanguage: " + locale.getLanguage());
        try {
            tts.setLanguage(locale);
        } catch (Exception e) {
            LogUtils.info("TextToSpeech", "setLanguage error:" + e);
        }

    }

    public void speak(String text) {
        if (ready) {
            LogUtils.debug("TextToSpeech", "speak: " + text);
            // QUEUE_FLUSH drops whatever is still being spoken, so only the newest prompt is
            // heard.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            LogUtils.debug("TextToSpeech", "not ready");
        }
    }

    public void shutdown() {
        // After shutdown, init() has to be called again before speak() has any effect. An engine
        // that failed or has not finished its init is shut down too.
        if (tts != null) {
            tts.shutdown();
            tts = null;
            ready = false;
        }
    }

    public boolean showTtsTest(Activity activity, String notificationLanguage, DialogHelper.DialogListener listener) {
        boolean isShow = false;
        // The key includes the device language, so changing the device language allows the test
        // once more.
        String ttsTestKey = SPUSER_KEY_TTS_TEST + Locale.getDefault().getLanguage();
        boolean showed = SharedPrefsHelper.getInstance("sp_user").getBoolean(ttsTestKey);
        if (!showed) {
            if (isSwitchable(notificationLanguage)) {
                // The local language is applied and saved before the user answers. If the dialog
                // is merely dismissed, that local choice stays.
                useLocalLanguage();
                speakTestPrompt(activity);
                DialogHelper.showTtsTestDialog(activity, new DialogHelper.DialogListener() {
                    @Override
                    public void onDialogConfirm(View dialog) {
                        StatisticsManager.getInstance()
                                .operate(StatisticOperateCode.CLICK_TTS_TEST_YES)
                                .upload();
                        DialogHelper.showTtsLocalDialog(activity, listener);
                        StatisticsManager.getInstance()
                                .operate(StatisticOperateCode.SHOW_TTS_SWITCH_COMPLETE)
                                .upload();
                    }

                    @Override
                    public void onDialogCancel() {
                        StatisticsManager.getInstance()
                                .operate(StatisticOperateCode.CLICK_TTS_TEST_NO)
                                .upload();
                        useEnglishLanguage();
                        DialogHelper.showTtsEnglishDialog(activity, listener);
                        // Only the cancel path stores the shown flag. After confirm or dismiss,
                        // the saved language already equals the device language, so isSwitchable
                        // returns false and the test does not reappear.
                        SharedPrefsHelper.getInstance("sp_user").putBooleanAsync(SPUSER_KEY_TTS_TEST + Locale.getDefault().getLanguage(), true);
                        StatisticsManager.getInstance()
                                .operate(StatisticOperateCode.SHOW_TTS_SWITCH_COMPLETE)
                                .upload();
                    }

                    @Override
                    public void onDialogDismiss() {
                        StatisticsManager.getInstance()
                                .operate(StatisticOperateCode.CLICK_TTS_TEST_CLOSE)
                                .upload();
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.getInstance()
                                .operate(StatisticOperateCode.CLICK_TTS_TEST_REPEAT)
                                .upload();
                        speakTestPrompt(activity);
                    }
                });
                StatisticsManager.getInstance()
                        .operate(StatisticOperateCode.SHOW_TTS_TEST)
                        .upload();
                isShow = true;

            }
        }
        // True only when the test dialog was actually shown.
        return isShow;
    }

    private void speakTestPrompt(Activity activity) {
        speak(activity.getString(R.string.tts_test));
    }

    private static final String SPUSER_KEY_TTS_TEST = "tts_test_";
    private static final String SPUSER_KEY_TTS_LANGUAGE = "tts_language";
}
