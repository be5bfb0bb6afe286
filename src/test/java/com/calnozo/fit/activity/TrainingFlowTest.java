/*
 * Runs the workout screens under Robolectric with time driven by hand. setUp sends Rx computation
 * work to a TestScheduler and IO and main-thread work to the immediate scheduler, zeroes AppUtils'
 * lastClickTime, and starts TtsManager with a fake engine that reports success. Tests start
 * TrainActivity with a two-action course built in code, then call advance, which moves the Rx
 * clock and the main looper together so timer ticks and posted UI work interleave. tearDown
 * destroys the training screen if it is still alive and resets every Rx hook, so later tests get
 * the real schedulers.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.engine.consent.MusicPlayer;
import com.calnozo.fit.engine.consent.TrainingEngineSetup;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.engine.tts.TtsManager;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workout from TrainActivity to TrainResultActivity, with the Rx timers on a TestScheduler kept
 * in step with the main looper, and TtsManager's voice test.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingFlowTest {
    /**
     * A single reader thread shared by all tests, because Room refuses reads on the main thread.
     */
    private static final ExecutorService READER = Executors.newSingleThreadExecutor();
    /**
     * JUnit makes a new instance for each test, so each test starts with a fresh clock at zero.
     */
    private final TestScheduler scheduler = new TestScheduler();
    private ActivityController<TrainActivity> controller;

    @Before
    public void setUp() throws Exception {
        RxJavaHooks.setOnComputationScheduler(s -> scheduler);
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // RxAndroidPlugins accepts only one registered hook, so it is reset before registering;
        // AndroidSchedulers is reset afterwards so its main-thread scheduler is read again from
        // the new hook.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        AndroidSchedulers.reset();
        Field lastClick = AppUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // lastClickTime is a static field, set to 0 here so every test starts from the same value.
        lastClick.setLong(null, 0);
        TtsManager.getInstance().init();
        // The shadow engine never calls its init listener itself, so SUCCESS is delivered by hand.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @After
    public void tearDown() {
        // The screen may be destroyed already, for example after the result screen starts, and may
        // never have been built.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
    }

    @Test
    public void courseRunsToResultWithAnnouncementsInOrder() throws Exception {
        TrainActivity activity = startCourse();
        // ready 7 s + 1 s, 60 s action, 3 s rest, ready 7 s + 1 s, 6 s action, 0.5 s after each action
        advance(87000);

        // The spoken list must match exactly and in order, including the rest announcement and the
        // rep counts.
        assertEquals(Arrays.asList(
                "Ready to go! The first exercise, Jumping Jacks 60 seconds", "Three", "Two", "One", "Go",
                "Half way", "Five more seconds", "Three", "Two", "One",
                "Take a rest. The next exercise, Squats 3 reps", "Three", "Two", "One", "Go", "1", "2", "3"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
        // the tick sound MusicPlayer plays is the bundled raw sound
        assertEquals(R.raw.training_tick, Integer.parseInt(MusicPlayer.audioUri.getLastPathSegment()));
        // Training ends by starting the result screen and finishing itself.
        Intent result = started(activity, TrainResultActivity.class);
        assertTrue(activity.isFinishing());

        ActivityController<TrainResultActivity> resultScreen = Robolectric.buildActivity(TrainResultActivity.class, result).setup();
        // 25 kcal over two finished actions; 66 s of training
        assertEquals("25", text(resultScreen.get(), R.id.tv_cal_value));
        // 66 s of training shows as 1 minute.
        assertEquals("1", text(resultScreen.get(), R.id.tv_min_value));
        // turned, the screen is made anew and records the course no second time
        resultScreen.recreate();
        assertEquals("25", text(resultScreen.get(), R.id.tv_cal_value));
        // 66 is the two action times, 60 s plus 6 s, with no ready or rest time; the finish count
        // of 1 shows the recreate did not record the course again.
        Course saved = onDisk(() -> ContentRepository.getInstance().getCoursesByParent("p").get(0));
        assertEquals(1, saved.getFinishCount());
        assertEquals("66", saved.getTrainDuration());
        // the main list banner: 66 s in all and this week, one day, 25 kcal
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        assertEquals("1 min", text(main, R.id.tv_all_min) + " " + text(main, R.id.tv_all_min_unit));
        assertEquals("1 min", text(main, R.id.tv_this_week_min) + " " + text(main, R.id.tv_this_week_min_unit));
        assertEquals("1", text(main, R.id.tv_this_week_day));
        assertEquals("25", text(main, R.id.tv_this_week_cal));
        // This controller is not the one tearDown handles, so it is destroyed here.
        mainScreen.pause().stop().destroy();
    }

    @Test
    public void aNewWeekClearsTheWeekStatsAndKeepsTheTotals() {
        // 120000 ms, that is 120 s, of action time and 30 kcal are recorded before the week
        // changes.
        TrainingEngineSetup.addActionTime(120000);
        TrainingEngineSetup.saveCalorie(30);
        // A week start of 1 ms lies far in the past, so prepare sees a new week; commit writes at
        // once, before prepare reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_training_statistics", 0).edit()
                .putLong("key_week_start", 1).commit();
        TrainingEngineSetup.prepare();

        assertEquals(0f, TrainingEngineSetup.getWeekSeconds(), 0f);
        assertEquals(0f, TrainingEngineSetup.getWeekCalories(), 0f);
        assertEquals(0, TrainingEngineSetup.getWeekDays());
        assertEquals(120f, TrainingEngineSetup.getTotalSeconds(), 0.001f);
    }

    @Test
    public void pauseThenResumeKeepsTheActionAndItsTime() {
        TrainActivity activity = startCourse();
        // 13 s is the 8 s ready phase plus 5 s of the first action.
        advance(13000);
        // the label counts the running second: 5 s into the action shows 6"
        assertEquals("6\"", text(activity, R.id.tv_time_count_down));

        // The video control button opens the pause screen for a result.
        activity.findViewById(R.id.iv_video_conrtorl).performClick();
        ShadowActivity.IntentForResult pause = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TrainPauseActivity.class.getName(), pause.intent.getComponent().getClassName());
        TrainPauseActivity pauseActivity = Robolectric.buildActivity(TrainPauseActivity.class, pause.intent).setup().get();
        assertEquals("1/", text(pauseActivity, R.id.tv_action_index_1));
        assertEquals("Jumping Jacks", text(pauseActivity, R.id.tv_action_name));
        // The training screen is paused while the pause screen is on top, and the 5 s that pass
        // must not count.
        controller.pause();
        advance(5000);
        pauseActivity.findViewById(R.id.iv_play).performClick();
        assertTrue(pauseActivity.isFinishing());
        // Hands the training screen a RESULT_CANCELED for the pause request before resuming it.
        shadowOf(activity).receiveResult(pause.intent, Activity.RESULT_CANCELED, null);
        controller.resume();

        assertEquals("6\"", text(activity, R.id.tv_time_count_down));
        advance(2000);
        // Time runs again after resume: 2 s later the label goes from 6" to 8".
        assertEquals("8\"", text(activity, R.id.tv_time_count_down));
        assertEquals("1/", text(activity, R.id.tv_action_index_1));
    }

    @Test
    public void skipMovesOnWithoutRestAndPreviousIsDisabledOnTheFirstAction() {
        TrainActivity activity = startCourse();
        advance(1000);
        // One second in, still in the ready phase of the first action, previous has no listener.
        assertFalse(activity.findViewById(R.id.iv_pre).hasOnClickListeners());

        // Skipping goes straight to action 2; the rest view stays hidden.
        activity.findViewById(R.id.iv_next).performClick();
        assertEquals("2/", text(activity, R.id.tv_action_index_1));
        assertEquals(View.GONE, activity.findViewById(R.id.rest_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.training_view).getVisibility());
        assertTrue(activity.findViewById(R.id.iv_pre).hasOnClickListeners());
    }

    @Test
    public void exitConfirmPausesThenFinishes() {
        TrainActivity activity = startCourse();
        // 10 s is 8 s of ready plus 2 s of action, which shows 3".
        advance(10000);
        activity.findViewById(R.id.iv_close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        advance(3000);
        // The open exit dialog holds the timer: 3 s later the label still reads 3".
        assertEquals("3\"", text(activity, R.id.tv_time_count_down));

        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ttsTestOnAFrenchDeviceSwitchesToEnglishAndAsksOnce() {
        // The default locale is JVM-wide, so it is saved and restored in finally.
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRENCH);
            // The shadow engine must report French as available.
            ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The first call shows the voice test; cancel leads to the switch notice, which has no
            // cancel button.
            assertTrue(TtsManager.getInstance().showTtsTest(activity, "fr", null));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
            // the switch notice has one button
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).getVisibility());

            assertEquals(Locale.ENGLISH, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
            // Once the switch to English is made, the test is not shown again.
            assertFalse(TtsManager.getInstance().showTtsTest(activity, "fr", null));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void ttsTestKeepsTheLocalVoice() {
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMAN);
            ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Confirming keeps German, and the test is not offered a second time.
            assertTrue(TtsManager.getInstance().showTtsTest(activity, "de", null));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).getVisibility());

            assertEquals(Locale.GERMAN, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
            assertFalse(TtsManager.getInstance().showTtsTest(activity, "de", null));
        } finally {
            Locale.setDefault(device);
        }
    }

    private TrainActivity startCourse() {
        // Parent "p" is the parent the saved course is later looked up by.
        Course course = course("p");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainActivity.class)
                .putExtra("key_course", course)
                .putParcelableArrayListExtra("key_action_list", new ArrayList<>(course.getActionList()));
        controller = Robolectric.buildActivity(TrainActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * A 60 s timed action with a cue at 30 and three 2 s reps after a 3 s rest; 25 kcal in all.
     */
    private static Course course(String parentId) {
        Action timed = new Action();
        timed.setId("a1");
        timed.setName("Jumping Jacks");
        timed.setEnglishName("Jumping Jacks");
        timed.setTotalTime(60);
        // The speech point "30" makes "Half way" spoken 30 s into the 60 s action.
        timed.setSpeechPoint("30");
        timed.setSpeechWords("Half way");
        timed.setEnglishSpeechWords("Half way");
        Action reps = new Action();
        reps.setId("a2");
        reps.setName("Squats");
        reps.setEnglishName("Squats");
        // Action type 1 counts reps: 6 s at 2 s each gives the spoken "1", "2", "3", after a 3 s
        // rest.
        reps.setActionType(1);
        reps.setTotalTime(6);
        reps.setPerTime(2);
        reps.setPrepareTime(3);
        Course course = new Course();
        course.setId("k1");
        course.setName("Morning");
        course.setParentId(parentId);
        course.setCalorie(25);
        course.setActionList(new ArrayList<>(Arrays.asList(timed, reps)));
        return course;
    }

    /**
     * Moves the Rx clock and the main looper together in 100 ms steps.
     */
    private void advance(long millis) {
        // Takes one 100 ms step per started 100 ms; 87000 gives 870 steps.
        for (long t = 0; t < millis; t += 100) {
            scheduler.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs on the disk thread after its pending writes, since Room refuses the main thread.
     */
    private static <T> T onDisk(Callable<T> call) throws Exception {
        CountDownLatch written = new CountDownLatch(1);
        // A countdown queued on the disk thread runs after the writes queued before it; the read
        // waits for it, up to 5 s.
        ThreadUtils.runOnDiskThread(written::countDown);
        written.await(5, TimeUnit.SECONDS);
        // The read runs on READER and must finish within 5 s.
        return READER.submit(call).get(5, TimeUnit.SECONDS);
    }

    private static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        // Drains the recorded starts and fails the test when none is of the given type.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type + " not started");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
