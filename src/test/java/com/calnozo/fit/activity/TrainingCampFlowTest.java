/*
 * Drives the training camp screens under Robolectric against StubServer. setUp empties the
 * repository's stored tables, makes the shadow ConnectivityManager report a connected Wi-Fi
 * network, and only then opens MainActivity, so the main list loads fresh. Each test first clicks
 * the main list's camp card through clickCampCard, which also saves the started intent's camp into
 * the shared camp field that storedDays and the package checks read. Every activity is built
 * through open, so tearDown can take each one down. Waiting is done by waitFor, which runs the
 * main looper for 50 ms and sleeps 50 ms in turn until a condition holds, and fails after 600
 * tries.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.db.AppDatabase;
import com.calnozo.fit.engine.http.ApiService;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.server.StubServer;
import com.calnozo.fit.utils.PathUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The training camp from its main-list card: the day timeline and progress, a day's action list,
 * the package download before training, and the progress (screen and card) after a finished day.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingCampFlowTest {

    /**
     * Every controller made by open, in opening order; tearDown walks this list, and the
     * day-finish test recreates its last entry, the result screen.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private MainActivity main;
    /**
     * Set by clickCampCard from the "key_training_camp" extra and null until then, so storedDays
     * and the package-path checks must come after a card click.
     */
    private TrainingCamp camp;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Runs before MainActivity opens, so neither the main list nor the camp reads rows an
        // earlier test in this JVM left behind.
        clearStoredContent();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Makes the shadow report a connected Wi-Fi network, so screens that check connectivity go
        // on to load.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main = open(MainActivity.class, null);
    }

    @After
    public void tearDown() {
        // Brings the stub back up even when a test failed while it was down, so the next test does
        // not start offline.
        StubServer.setDown(false);
        for (ActivityController<? extends Activity> controller : controllers) {
            // Each screen is paused, stopped and destroyed in the order it was opened.
            controller.pause().stop().destroy();
        }
        // the download service belongs to this test's application: let the next test start its own
        FileDownloader.getImpl().unBindService();
    }

    @Test
    public void campScreenShowsTheDaysAndProgress() throws Exception {
        TrainingCampActivity activity = openCamp();
        RecyclerView days = activity.findViewById(R.id.course_progress_recycle_view);
        // The camp from the stub has three days, one row each; with none finished the screen shows
        // 0% and offers day 1.
        assertEquals(3, days.getChildCount());
        assertEquals("3 days left", text(activity, R.id.tv_days_left));
        assertEquals("0%", text(activity, R.id.tv_progress));
        assertEquals("Start Day 1", text(activity, R.id.tv_bottom_btn));
        assertEquals("Day 3", text(days.getChildAt(2), R.id.tv_card_title));
        assertIcon(R.drawable.ic_course_left_state_unfinished, days.getChildAt(0), R.id.iv_left_state);
        // Rows on screen do not prove the days were stored, so this waits until the repository
        // holds all three.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return storedDays().size() == 3;
            }
        });
    }

    @Test
    public void networkErrorShowsAndRefreshLoadsTheDays() throws Exception {
        Intent intent = clickCampCard();
        // The card is clicked while the stub is up, so the main list has loaded; only the camp
        // screen's own day request meets the failure.
        StubServer.setDown(true);
        final TrainingCampActivity activity = open(TrainingCampActivity.class, intent);
        final View error = activity.findViewById(R.id.view_network_error);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        StubServer.setDown(false);
        // With the stub back, a refresh must fill all three rows (waitForDays) and hide the error
        // view.
        activity.findViewById(R.id.tv_refresh).performClick();
        waitForDays(activity);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aDayOpensItsActionList() throws Exception {
        TrainingCampActivity camp = openCamp();
        ((RecyclerView) camp.findViewById(R.id.course_progress_recycle_view)).getChildAt(0).performClick();
        // nextStarted skips any other screens started first, such as ads, and returns the action
        // list's intent.
        Intent intent = nextStarted(camp, ActionListActivity.class);
        final ActionListActivity list = open(ActionListActivity.class, intent);
        final RecyclerView actions = list.findViewById(R.id.action_list_recycle_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return actions.getChildCount() > 0;
            }
        });
        Course course = intent.getParcelableExtra("key_course");
        // The expected actions come straight from the API for the same course id, fetched
        // blocking, so the rows are checked in order against what the stub serves.
        List<Action> expected = ApiService.getInstance().fetchCourse(course.getId()).toBlocking().first().getCourse().getActionList();
        assertEquals(expected.size(), actions.getChildCount());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).getLocalName(), text(actions.getChildAt(i), R.id.tv_card_title));
        }
        // The title is searched through the whole title view, since the text may sit in a nested
        // child.
        assertTrue(hasText(list.getTitleView(), "Day 1"));
        assertEquals("Start Day 1", text(list, R.id.btn_bottom));
    }

    @Test
    public void startWithoutPackageDownloadsItThenTrains() throws Exception {
        TrainingCampActivity activity = openCamp();
        activity.findViewById(R.id.tv_bottom_btn).performClick();
        // No package is on disk, so Start goes through the download; the first day, "d1", trains,
        // and the package then counts as ready.
        Intent started = downloadUntilStarted(activity);
        assertEquals("d1", ((TrainingDay) started.getParcelableExtra("key_training_day")).getId());
        assertTrue(PathUtils.isResourceReady(camp.getId(), camp.getResourcePackageUrl()));
    }

    @Test
    public void readyPackageStartsTodaysTrainingWithTheNextCourseSavedAhead() throws Exception {
        Intent intent = clickCampCard();
        // The package file exists before the camp screen opens, so Start needs no download.
        PathUtils.createResourceFile(camp.getId(), camp.getResourcePackageUrl());
        final TrainingCampActivity activity = open(TrainingCampActivity.class, intent);
        waitForDays(activity);
        TrainingDay day = storedDays().get(0);
        // Actions are stored under the camp id, the day id and the first course id joined by
        // slashes.
        final String key = camp.getId() + "/" + day.getId() + "/" + day.getCourseList().get(0).getId();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the first course's actions are in the table before Start is pressed,
                // which proves they were saved ahead of training.
                Cursor cursor = database().query("SELECT COUNT(*) FROM `action` WHERE parent_id=?", new Object[] {key});
                cursor.moveToFirst();
                return cursor.getInt(0) > 0;
            }
        });
        activity.findViewById(R.id.tv_bottom_btn).performClick();
        // A one-slot array carries the intent out of the anonymous callable, which can only use
        // effectively final locals.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (started[0] = nextStarted(activity, TrainActivity.class)) != null;
            }
        });
        assertEquals(day.getId(), ((TrainingDay) started[0].getParcelableExtra("key_training_day")).getId());
    }

    @Test
    public void actionListStartWithoutPackageDownloadsAndTheCampTrains() throws Exception {
        TrainingCampActivity camp = openCamp();
        ((RecyclerView) camp.findViewById(R.id.course_progress_recycle_view)).getChildAt(0).performClick();
        // This local camp shadows the camp field; the package check below reaches the field
        // through this.camp.
        final ActionListActivity list = open(ActionListActivity.class, nextStarted(camp, ActionListActivity.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) list.findViewById(R.id.action_list_recycle_view)).getChildCount() > 0;
            }
        });
        list.findViewById(R.id.btn_bottom).performClick();
        // TrainActivity is started by the camp screen, not by the action list, so the download
        // loop watches camp while the list finishes itself.
        downloadUntilStarted(camp);
        assertTrue(list.isFinishing());
        assertTrue(PathUtils.isResourceReady(this.camp.getId(), this.camp.getResourcePackageUrl()));
    }

    /** Runs the download service the app starts until the camp screen starts training. */
    private static Intent downloadUntilStarted(final Activity camp) throws Exception {
        // One-slot array so the callable can hand back the TrainActivity intent.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Robolectric records started services but does not run them, so each round takes
                // the next started one and, if it is the downloader's shared main-process service,
                // creates it and runs its start command.
                Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (service != null && service.getComponent().getClassName()
                        .equals(FileDownloadService.SharedMainProcessService.class.getName())) {
                    Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service)
                            .create().startCommand(0, 1);
                }
                // The loop ends once the camp screen has started TrainActivity; started intents
                // not of that type are consumed and dropped.
                started[0] = nextStarted(camp, TrainActivity.class);
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void finishingDayOneMovesTheCampToDayTwo() throws Exception {
        TrainingCampActivity activity = openCamp();
        // The day is taken from storage with its course list, so the days must have been written
        // first.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return storedDays().size() == 3;
            }
        });
        TrainingDay day = storedDays().get(0);
        // training marks the camp started: its card shows the progress from then on
        TrainActivity.startFromCamp(activity, 2, camp, day);
        // Opening the training screen marks the camp started, and the card's progress bar then
        // shows 0%.
        open(TrainActivity.class, nextStarted(activity, TrainActivity.class));
        waitForCardProgress("0%");
        // Records uploaded so far; only the ones added after this count are checked.
        int before = records().size();
        TrainResultActivity.start(activity, day, day.getCourseList().get(0), 60);
        open(TrainResultActivity.class, nextStarted(activity, TrainResultActivity.class));
        // One of three days done shows as 33%.
        waitForCardProgress("33%");
        // turned, the result screen is made anew and counts the day no second time
        controllers.get(controllers.size() - 1).recreate();
        // Runs the work the recreated screen posted, so any second record would be uploaded before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        int dayFinished = 0;
        for (String record : records().subList(before, records().size())) {
            // Exactly one new record may start with "1||c000_day_finish||", even though the result
            // screen was created twice.
            dayFinished += record.startsWith("1||c000_day_finish||") ? 1 : 0;
        }
        assertEquals(1, dayFinished);

        // A fresh card click reads the stored progress: day 1 shows as done, day 2 is next, and
        // two days are left.
        final TrainingCampActivity again = openCamp();
        assertEquals("Start Day 2", text(again, R.id.tv_bottom_btn));
        assertEquals("2 days left", text(again, R.id.tv_days_left));
        assertEquals("33%", text(again, R.id.tv_progress));
        RecyclerView days = again.findViewById(R.id.course_progress_recycle_view);
        assertIcon(R.drawable.ic_course_left_state_on, days.getChildAt(0), R.id.iv_left_state);
        assertIcon(R.drawable.ic_course_left_state_unfinished, days.getChildAt(1), R.id.iv_left_state);
    }

    /** The statistics uploaded so far, oldest first. */
    private static List<String> records() {
        return com.cs.statistic.StatisticsManager.getInstance(RuntimeEnvironment.getApplication()).getUploadedData();
    }

    /** Clicks the main list's camp card and returns the camp screen it opens, days loaded. */
    private TrainingCampActivity openCamp() throws Exception {
        TrainingCampActivity activity = open(TrainingCampActivity.class, clickCampCard());
        waitForDays(activity);
        return activity;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; the controller is kept for
        // tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    private Intent clickCampCard() throws Exception {
        final View[] card = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // campCard returns null until the main list has bound the card, so this polls and
                // keeps the card it finds.
                return (card[0] = campCard()) != null;
            }
        });
        card[0].performClick();
        Intent intent = nextStarted(main, TrainingCampActivity.class);
        // The camp is read back from the intent the card started, and every later helper uses it.
        camp = intent.getParcelableExtra("key_training_camp");
        assertNotNull(camp);
        return intent;
    }

    /** The main list's camp card, or null while the list loads. */
    private View campCard() {
        RecyclerView list = main.findViewById(R.id.course_recycle_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The camp card is told apart by holding a layout_progressbar; the first row that has
            // one is returned.
            if (list.getChildAt(i).findViewById(R.id.layout_progressbar) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void waitForCardProgress(final String percent) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View card = campCard();
                // Passes only when the progress bar is shown and its text equals the given
                // percent, for example "33%".
                return card.findViewById(R.id.layout_progressbar).getVisibility() == View.VISIBLE
                        && percent.equals(text(card, R.id.tv_progress));
            }
        });
    }

    /** The next activity the screen started of the given type, skipping the ad screens; or null. */
    private static Intent nextStarted(Activity activity, Class<? extends Activity> type) {
        Intent intent;
        // Drains the recorded starts and drops intents of other types or with no component; they
        // are gone for later calls too.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Earlier tests in this JVM share the repository's database: start from an empty one. */
    private static void clearStoredContent() {
        // action is wrapped in backquotes because ACTION is an SQLite keyword.
        for (String table : new String[] {"main_list_module", "training_camp", "training_day", "course", "`action`"}) {
            database().execSQL("DELETE FROM " + table);
        }
    }

    private static SupportSQLiteDatabase database() {
        try {
            // Reaches ContentRepository's private database field by reflection to get Room's
            // writable database; any reflection failure fails the test as an AssertionError.
            Field field = ContentRepository.class.getDeclaredField("database");
            field.setAccessible(true);
            return ((AppDatabase) field.get(ContentRepository.getInstance())).getOpenHelper().getWritableDatabase();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitForDays(Activity activity) throws Exception {
        final RecyclerView days = activity.findViewById(R.id.course_progress_recycle_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return days.getChildCount() == 3;
            }
        });
        // Once three rows are bound, work posted during binding is run before the caller asserts
        // on the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camp's stored days with their courses, read off the main thread as the app does. */
    private List<TrainingDay> storedDays() throws Exception {
        // Runs on a new single-thread executor and blocks on get, since the repository is read off
        // the main thread; each day's courses are loaded under the camp id, a slash and the day
        // id.
        return Executors.newSingleThreadExecutor().submit(new Callable<List<TrainingDay>>() {
            @Override
            public List<TrainingDay> call() {
                List<TrainingDay> days = new ArrayList<>(ContentRepository.getInstance().getTrainingDays(camp.getId()));
                for (TrainingDay day : days) {
                    day.setCourseList(ContentRepository.getInstance().getCoursesByParent(camp.getId() + "/" + day.getId()));
                }
                return days;
            }
        }).get();
    }

    private static void assertIcon(int drawable, View row, int id) {
        ImageView icon = row.findViewById(id);
        // Compares the resource id the shown drawable was created from.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static boolean hasText(View view, String text) {
        // Searches depth first: the view itself, then each child of a ViewGroup.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 600 tries, each idling the main looper 50 ms and then sleeping 50 ms so other
        // threads can progress.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
