/*
 * Tests the content repository's round trip: fetching from StubServer, storing through Room on the
 * disk thread, and reading back either through LiveData and RxJava streams delivered on the main
 * thread or by queueing a read behind the saves on the disk thread. The server is started before
 * each test and put back up after it, so a test that turns it down cannot affect the next. The
 * helpers poll the main looper for asynchronous values and fail with a null assertion when none
 * arrives. The last test writes a version-1 file by hand and opens it through the provider's
 * migrations.
 */
package com.calnozo.fit.engine.reminder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.calnozo.fit.db.AppDatabase;
import com.calnozo.fit.db.DatabaseProvider;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainListModule;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.model.response.MainListResponse;
import com.calnozo.fit.server.StubServer;
import com.calnozo.fit.utils.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data layer: the content repository over the Room database and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentRepositoryTest {
    /**
     * The singleton repository; every test goes through this one instance.
     */
    private final ContentRepository repo = ContentRepository.getInstance();

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Puts the server back up, since serverDownGivesTheStoredList turns it down.
        StubServer.setDown(false);
    }

    @Test
    public void refreshStoresTheServerListAndHandsItOn() throws Exception {
        // The first module holds the training camps and the others the course lists, as the names
        // and ids checked below show.
        List<MainListModule> modules = refresh();
        assertEquals(Arrays.asList("Training plan", "Full body", "Core"), names(modules));
        TrainingCamp camp = modules.get(0).getTrainingCampList().get(0);
        assertEquals("camp1", camp.getId());

        // Read on the disk thread so it is queued after the repository's saves of the refreshed
        // list.
        List<TrainingCamp> camps = onDisk(() -> repo.getTrainingCamps());
        // camp1 is found by id rather than by row position, and its stored hash must equal the one
        // handed on.
        assertEquals(camp.getHashString(), camps.get(ids(camps).indexOf("camp1")).getHashString());
        // containsAll lets other root courses be stored beside these three.
        assertTrue(ids(onDisk(() -> repo.getRootCourses())).containsAll(Arrays.asList("c101", "c102", "c103")));
    }

    @Test
    public void serverDownGivesTheStoredList() throws Exception {
        // A first refresh stores the list, so the repository has something to give once the server
        // is down.
        refresh();
        StubServer.setDown(true);
        List<MainListModule> modules = refresh();
        assertEquals(Arrays.asList("Training plan", "Full body", "Core"), names(modules));
        // The second module, Full body, comes back with c101 and c102 from storage.
        assertEquals(Arrays.asList("c101", "c102"), ids(modules.get(1).getCourseList()));
        assertEquals("camp1", modules.get(0).getTrainingCampList().get(0).getId());
    }

    @Test
    public void savedCourseAndCampAreStoredUnderTheirParentKeys() throws Exception {
        // With an empty parent id the course's actions are stored under "/c101": the empty parent
        // id, a slash, then the course id.
        Course course = first(repo.fetchCourse("c101"));
        course.setParentId("");
        repo.saveCourse(course);
        repo.saveTrainingCamp(first(repo.fetchTrainingCamp("camp1")));

        List<Action> actions = await(repo.getActionsLive("/c101"));
        assertEquals(Arrays.asList("a1", "a2", "a3"), ids(actions));
        assertEquals("c101", actions.get(2).getCourseId());
        // The third action keeps its course id c101 and a symmetry flag of 1 through the save.
        assertEquals(1, actions.get(2).getIsSymmetry());

        List<TrainingDay> days = onDisk(() -> repo.getTrainingDays("camp1"));
        assertEquals(Arrays.asList("d1", "d2", "d3"), ids(days));
        // Courses of a camp day are keyed "camp1/d2", camp id, slash, day id; only c202 is stored
        // under day d2.
        assertEquals(Arrays.asList("c202"), ids(onDisk(() -> repo.getCoursesByParent("camp1/d2"))));
    }

    @Test
    public void failedOrPartialSavesLeaveTheDatabaseWritable() throws Exception {
        // a main list answer without its "data" fails while saving: its transaction still ends
        final Method save = ContentRepository.class.getDeclaredMethod("saveMainListResponse", MainListResponse.class);
        save.setAccessible(true);
        assertTrue(onDisk(() -> {
            try {
                save.invoke(repo, new MainListResponse());
                return false;
            } catch (InvocationTargetException expected) {
                return true;
            }
        }));
        // a camp day without its course list is stored with the others
        TrainingCamp camp = first(repo.fetchTrainingCamp("camp1"));
        // Day 2 loses its course list and the camp has 2 finished days, so days d1 and d2 must
        // read as finished and d3 not.
        camp.getTrainingDayList().get(1).setCourseList(null);
        camp.setFinishedDays(2);
        repo.saveTrainingCamp(camp);
        List<TrainingDay> days = onDisk(() -> repo.getTrainingDays("camp1"));
        assertEquals(Arrays.asList("d1", "d2", "d3"), ids(days));
        assertEquals(Arrays.asList(true, true, false), Arrays.asList(days.get(0).isFinished(), days.get(1).isFinished(), days.get(2).isFinished()));
        // and later writes go through
        assertEquals(Arrays.asList("Training plan", "Full body", "Core"), names(refresh()));
    }

    @Test
    public void changedHashKeepsTheOldOneBesideTheNew() throws Exception {
        // Stores camp1 first so the second save meets existing course rows.
        repo.saveTrainingCamp(first(repo.fetchTrainingCamp("camp1")));
        TrainingCamp camp = first(repo.fetchTrainingCamp("camp1"));
        Course changed = camp.getTrainingDayList().get(0).getCourseList().get(0);
        String oldHash = changed.getHashString();
        changed.setHashString("changed");
        // Saving with a changed hash keeps the stored hash; the repository also writes back into
        // the passed course, restoring its hash and moving "changed" to newHashString.
        repo.saveTrainingCamp(camp);

        List<Course> stored = onDisk(() -> repo.getCoursesByParent("camp1/d1"));
        assertEquals(oldHash, stored.get(0).getHashString());
        assertEquals(oldHash, changed.getHashString());
        assertEquals("changed", changed.getNewHashString());
    }

    @Test
    public void versionOneDatabaseOpensThroughTheMigrations() throws Exception {
        // Writes the version-1 schema into the file the provider opens, with one camp and one
        // reminder row, then sets the file's user version to 1 so Room runs its migrations when it
        // opens it.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("fit_db"), null);
        v1.execSQL("CREATE TABLE `abtest_server_db` (`product_id` INTEGER NOT NULL, `response` TEXT, PRIMARY KEY(`product_id`))");
        v1.execSQL("CREATE TABLE `training_camp` (`id` TEXT NOT NULL, `day_count` INTEGER NOT NULL, `started` INTEGER NOT NULL, `finished_days` INTEGER NOT NULL, `banner_url` TEXT, `cal_list` TEXT, `time_list` TEXT, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        v1.execSQL("CREATE TABLE `training_day` (`id` TEXT NOT NULL, `training_camp_id` TEXT NOT NULL, `day_num` INTEGER NOT NULL, `is_finished` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        v1.execSQL("CREATE TABLE `course` (`id` TEXT NOT NULL, `parent_id` TEXT NOT NULL, `version` INTEGER NOT NULL, `level_string` TEXT, `banner` TEXT, `short_introduction` TEXT, `long_introduction` TEXT, `equipment` TEXT, `finish_count` INTEGER NOT NULL, `train_duration` TEXT, `resource_package_url` TEXT, `order` INTEGER NOT NULL, `name` TEXT, `total_time` REAL NOT NULL, `kcal` INTEGER NOT NULL, PRIMARY KEY(`id`, `parent_id`))");
        v1.execSQL("CREATE TABLE `action` (`id` TEXT NOT NULL, `parent_id` TEXT NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`, `parent_id`))");
        v1.execSQL("CREATE TABLE `reminder` (`create_time` INTEGER NOT NULL, `id` INTEGER NOT NULL, `enable` INTEGER NOT NULL, `time` INTEGER NOT NULL, `repeat` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        v1.execSQL("INSERT INTO `training_camp` VALUES (?,?,?,?,?,?,?,?,?,?,?)", new Object[]{"old", 3, 1, 1, null, "1;2;3;", "60;60;60;", 0, "Old camp", 180, 30});
        v1.execSQL("INSERT INTO `reminder` VALUES (?,?,?,?,?)", new Object[]{1L, 5, 1, 450, 127});
        v1.setVersion(1);
        v1.close();

        // A provider opened after the file exists must migrate it: the camp's name and finished
        // days and reminder 5's time must survive.
        AppDatabase db = new DatabaseProvider().getDatabase();
        List<TrainingCamp> camps = onDisk(() -> db.contentDao().getAllTrainingCamps());
        assertEquals("Old camp", camps.get(0).getName());
        assertEquals(1, camps.get(0).getFinishedDays());
        assertEquals(450, onDisk(() -> db.reminderDao().getReminder(5)).getTime());
        // Closes this instance so it does not hold the database file.
        db.close();
    }

    private List<MainListModule> refresh() throws Exception {
        // A new holder per call, so await sees only this refresh's value.
        MutableLiveData<List<MainListModule>> live = new MutableLiveData<>();
        repo.refreshMainList(live);
        return await(live);
    }

    /** The first value of a stream that delivers on the main thread. */
    private static <T> T first(Observable<T> observable) throws Exception {
        final List<T> values = new ArrayList<>();
        observable.subscribe(values::add);
        for (int i = 0; i < 200 && values.isEmpty(); i++) {
            idle();
        }
        // Asserting on null gives a clear failure instead of an IndexOutOfBoundsException from
        // get(0).
        assertNotNull(values.isEmpty() ? null : values.get(0));
        return values.get(0);
    }

    private static <T> T await(LiveData<T> live) throws Exception {
        // A LiveData from Room only runs its query while it has an active observer, so this no-op
        // observer keeps it active while polling and is removed in finally.
        Observer<T> keep = value -> { };
        live.observeForever(keep);
        try {
            // A null value counts as not yet delivered, so a LiveData whose value is really null
            // cannot be awaited.
            for (int i = 0; i < 200 && live.getValue() == null; i++) {
                idle();
            }
            assertNotNull(live.getValue());
            return live.getValue();
        } finally {
            live.removeObserver(keep);
        }
    }

    /** Runs after the disk thread's earlier work (the repository's saves), off the main thread. */
    private static <T> T onDisk(Callable<T> read) throws Exception {
        // get waits up to 10 s and rethrows a failure of the read as an ExecutionException.
        FutureTask<T> task = new FutureTask<>(read);
        ThreadUtils.runOnDiskThread(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    private static void idle() throws InterruptedException {
        // Runs pending main-looper tasks, then sleeps 25 ms so background threads can post more.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    private static List<String> names(List<MainListModule> modules) {
        List<String> names = new ArrayList<>();
        for (MainListModule m : modules) {
            names.add(m.getName());
        }
        return names;
    }

    private static List<Object> ids(List<?> items) {
        List<Object> ids = new ArrayList<>();
        for (Object item : items) {
            // Every item must be a BaseSportItem or the cast throws; camps, courses, days and
            // actions are all read this way.
            ids.add(((com.calnozo.fit.entity.model.BaseSportItem) item).getId());
        }
        return ids;
    }
}
