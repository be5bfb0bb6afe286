/*
 * Maps each tracked analytics event to the fixed operate-code string that gets reported. The
 * constant names are for use in code, and getOperateCode supplies the value to send. Codes for
 * shown screens mostly use an f000 prefix and codes for clicks use c000, with s000, t000 and j000
 * for the few other groups. The prefix is part of the string itself and is not derived from the
 * constant name. OPINION_DIALOG_CLICK_SUMBIT and FEEDBACK_SUMBIT carry the identical string, so
 * reports cannot tell them apart.
 */
package com.calnozo.fit.entity.constants;

/**
 * Note : 打点数据统计的操作码
 */
public enum StatisticOperateCode {
    /**
     * These s000 codes form their own group, separate from the screen and click codes that follow.
     */
    DAY_COMPLETE("s000_daycomplete"), COURSE_COMPLETE("s000_coursecomplete"), REMINDER("s000_reminder"),
    /**
     * Has its own code, distinct from COURSE_COMPLETE, so the two events are counted separately.
     */
    COURSE_COMPLETE_NEW("s000_newcoursecomplete"),

    /* 主界面 */
    SHOW_MAIN("f000_main"), CLICK_COURSE("c000_course"),

    /* 训练界面 */
    SHOW_COURSE("f000_course"), SHOW_PROCESS("f000_process"),

    /* 动作演化界面 */
    SHOW_ACTION("f000_action"), CLICK_GO_ACTION("c000_go_action"), CLICK_EXIT_TRAINING("c000_exit_training"),

    /* 退出弹窗界面 */
    SHOW_EXIT_CONFIRM("f000_exitconfirm"), CLICK_EXIT_CONFIRM_YES("c000_exitconfirm_yes"), CLICK_EXIT_CONFIRM_NO("c000_exitconfirm_no"), CLICK_EXIT_CONFIRM_EXIT("c000_exitconfirm_exit"),

    /*切换讲解视频和演示视频*/
    CLICK_ACTION_ACTION("c000_action_action"),
    /*下一个视频*/
    CLICK_NEXT_DEMO("c000_next_demo"),
    /*上一个视频*/
    CLICK_PREVIOUS_DEMO("c000_previous_demo"),
    /*点击跳过准备页面*/
    CLICK_SKIP_PREPARE("c000_skip_prepare"),
    /*点击跳过训练页面*/
    CLICK_SKIP_TRAINING("c000_skip_training"),
    /*点击跳过休息页面*/
    CLICK_SKIP_REST("c000_skip_rest"),
    /*点击暂停训练倒计时页面*/
    CLICK_PAUSE_TRAINING("c000_pause_training"),
    /*点击暂停休息动作页面*/
    CLICK_PAUSE_REST("c000_pause_rest"),
    /*YouTube界面*/
    SHOW_YOUTUBE("f000_youtube"),
    /**
     * Paired with SHOW_YOUTUBE: f000 marks the screen being shown and c000 marks a click on it.
     */
    CLICK_YOUTUBE("c000_youtube"),

    /* reminder界面 */
    CLICK_ADD_REMINDER("c000_add"),
    /**
     * The reminder-screen codes carry no screen suffix, so the string alone, such as the one for
     * deletion, does not name the reminder screen.
     */
    CLICK_DELETE_REMINDER("c000_delete"),
    SHOW_REMINDER_EDIT_DIALOG("f000_edit"),
    /**
     * Notification shown and notification clicked share the suffix reminder_noti and differ only
     * in the f000 or c000 prefix.
     */
    SHOW_REMINDER_NOTIFICATION("f000_reminder_noti"),
    CLICK_REMINDER_NOTIFICATION("c000_reminder_noti"),

    /**
     * The strings for the reminder guide use the words "new" and "started", not "guide".
     */
    SHOW_REMINDER_GUIDE("f000_reminder_new"),
    CLICK_REMINDER_GUIDE("c000_reminder_started"),

    /* 侧滑界面 */
    DRAWER_OPEN("j000_sidewin"),
    /**
     * These drawer codes have no drawer-specific prefix and look like ordinary c000 click codes.
     */
    DRAWER_REPORT("c000_report"),
    DRAWER_REMINDER("c000_reminder"),
    DRAWER_FEEDBACK("c000_feedback"),
    DRAWER_SETTING("c000_setting"),

    /* 设置界面 */
    SETTING_RATE("c000_rate"),
    /**
     * Settings-screen clicks follow the same bare c000 pattern as the drawer codes above.
     */
    SETTING_ABOUT("c000_about"),
    SETTING_DISCLAIMER("c000_disclaimer"),

    /* 主页面统计数据 */
    /*点击主页面统计训练总时长*/
    MAIN_BANNER_TOTAL_MIN_CLICK("c000_totalmin_main"),
    /*点击主页面本周训练总时长*/
    MAIN_BANNER_MIN_CLICK("c000_min_main"),
    /*点击主页面累计训练天数*/
    MAIN_BANNER_DAYS_CLICK("c000_day_main"),
    /*点击主页面累计消耗热量*/
    MAIN_BANNER_CAL_CLICK("c000_kcal_main"),
    /*点击主页面其他统计数据*/
    MAIN_BANNER_OTHER_CLICK("c000_other_main"),

    /*点评弹窗界面展示*/
    RATE_DIALOG_SHOW("f000_guide_rate"),
    /*点评弹窗界面打叉*/
    RATE_DIALOG_CLOSE("f000_close_rate"),
    /*点评弹窗界面点击确定按钮*/
    RATE_DIALOG_CLICK_CONFIRM("c000_yes_rate"),
    /*点评弹窗界面点击取消按钮*/
    RATE_DIALOG_CLICK_CANCEL("c000_no_rate"),
    /*意见反馈弹窗界面展示*/
    OPINION_DIALOG_SHOW("f000_feedback_rate"),
    /*意见反馈弹窗界面点击提交按钮*/
    OPINION_DIALOG_CLICK_SUMBIT("c000_sumbit_feedback"),
    /*意见反馈弹窗界面点击稍后按钮*/
    OPINION_DIALOG_CLICK_LATER("c000_later_feedback"),
    /*意见反馈页面提交点击*/
    FEEDBACK_SUMBIT("c000_sumbit_feedback"),

    /**
     * Has no screen qualifier in its string, unlike most other click codes.
     */
    DETAIL_CLICK("c000_detail"),

    /*动作演示界面点击切换按钮*/
    CLICK_ACTION_SWITCH("c000_action_switch"),

    /*课程弹窗界面点击课程介绍按钮*/
    CLICK_COURSE_INTRODUCTION("c000_course_introduction"),

    /*课程弹窗界面点击立即开始按钮*/
    CLICK_START_ACTION("c000_start_action"),

    /*意见反馈退出弹窗界面展示*/
    FEEDBACK_EXIT_DIALOG_SHOW("f000_confirm_feedback"),
    /*意见反馈退出弹窗界面点击确定按钮*/
    FEEDBACK_EXIT_DIALOG_CLICK_CONFIRM("c000_yes_feedback"),
    /*意见反馈退出弹窗界面点击取消按钮*/
    FEEDBACK_EXIT_DIALOG_CLICK_CANCEL("c000_no_feedback"),
    /*语音开关*/
    /*点击静音*/
    MUTE_CLICK("c000_mute"),
    /*点击取消静音*/
    UNMUTE_CLICK("c000_unmute"),
    /*休息页面点击加时*/
    REST_ADD_TIME("c000_restadd"),
    /*今日单课完成*/
    DAY_FINISH("c000_day_finish"),
    /**
     * OUT_COURSE_FINISH and IN_COURSE_FINISH send different strings, so finishes outside and
     * inside a course are counted apart.
     */
    OUT_COURSE_FINISH("c000_outcourse_finish"),
    /*营地完成*/
    CAMP_FINISH("c000_compus_finish"),
    IN_COURSE_FINISH("c000_incourse_finish"),
    /*使用时长*/
    USING_TIME("t000_usingtime"),
    /*进入应用*/
    ENTER_APP("t000_main_enter"),
    /**
     * Shares the t000 prefix with USING_TIME and ENTER_APP.
     */
    TRAINING_TIME("t000_trainingtime"),
    /**
     * The voice-testing dialog reports one shown event plus four click codes, and each click code
     * ends in a different voicetesting_ suffix.
     */
    SHOW_TTS_TEST("f000_voicetesting"),
    CLICK_TTS_TEST_YES("c000_voicetesting_yes"),
    CLICK_TTS_TEST_NO("c000_voicetesting_no"),
    CLICK_TTS_TEST_CLOSE("c000_voicetesting_close"),
    CLICK_TTS_TEST_REPEAT("c000_voicetesting_repeat"),

    /**
     * This constant is named SHOW_, but its string uses the t000 prefix, not the f000 prefix used
     * by the other SHOW_ codes.
     */
    SHOW_TTS_SWITCH_COMPLETE("t000_voice_switch_complete"),
    /*显示休息*/
    SHOW_REST("f000_rest"),

    /**
     * The _new variants are separate strings, so they are reported alongside USING_TIME and
     * TRAINING_TIME without replacing them.
     */
    NEW_USING_TIME("t000_usingtime_new"),
    NEW_TRAINING_TIME("t000_trainingtime_new"),

    /**
     * The semicolon ends the constant list, and the constructor below runs once for each constant
     * as the enum initialises.
     */
    COURSE_COMPLETE_SHOW("f000_course_complete");

    /**
     * Assigned only in the constructor and has no setter, so each constant keeps the string it was
     * declared with.
     */
    private String operateCode;

    StatisticOperateCode(String operateCode) {
        this.operateCode = operateCode;
    }

    /**
     * Returns the reported string, which differs from name(); for example, SHOW_MAIN yields
     * f000_main.
     */
    public String getOperateCode() {
        return operateCode;
    }
}
