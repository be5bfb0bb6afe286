/*
 * Drives the course detail, package download and action detail screens in Robolectric against the
 * server that StubServer.start() brings up. setUp blocks on the main list and keeps the first
 * course it finds, and every test hands that course to a screen through the "key_course" extra.
 * openCourse fakes the active network type and waits until the action list has rows.
 * downloadUntilTraining hand-starts the download service the app asks for and polls until
 * TrainActivity is launched. waitFor idles the main looper and sleeps in real time between polls,
 * so background download and network threads can make progress.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.adapter.ActionListAdapter;
import com.calnozo.fit.engine.download.DownloadManager;
import com.calnozo.fit.engine.http.ApiService;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainListModule;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Course detail, the resource package download before training, and action detail stepping,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailFlowTest {

    /**
     * The activity built last, which tearDown destroys; openCourse and the action detail test
     * overwrite it, so any other activity a test builds must be destroyed by that test.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * Stays null if no module lists a course, and then every test fails at its first use of it.
     */
    private Course course;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Blocks for the first emission of the main list and walks the modules in order.
        for (MainListModule module : ApiService.getInstance().fetchMainList().toBlocking().first().getMainListModules()) {
            // The course == null check keeps the first match, so later modules never replace it;
            // modules with a null or empty course list are skipped.
            if (course == null && module.getCourseList() != null && !module.getCourseList().isEmpty()) {
                course = module.getCourseList().get(0);
                // a root course in its module, as the main list stores it
                course.setParentId("");
                course.setModuleName(module.getName());
            }
        }
    }

    @After
    public void tearDown() {
        // Null when a test fails before it builds any activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // the download service belongs to this test's application: let the next test start its own
        FileDownloader.getImpl().unBindService();
    }

    @Test
    public void showsTheCourseAndItsActionsInOrder() throws Exception {
        // Opened on Wi-Fi so that no mobile-data size prompt appears.
        final CourseDetailActivity activity = openCourse(true);
        // The expected names come straight from the server for the same course id, so the screen
        // is compared against data it did not produce itself.
        List<String> expected = names(serverActions());
        assertEquals(course.getLocalName(), text(activity, R.id.tv_course_name));
        // Must match element by element, so a reordered, filtered or duplicated list fails here.
        assertEquals(expected, names(((ActionListAdapter) list(activity).getAdapter()).getData()));
        // Child 0 is the first row laid out, which checks the rendered text as well as the adapter
        // data.
        TextView firstRow = list(activity).getChildAt(0).findViewById(R.id.tv_card_title);
        assertEquals(expected.get(0), firstRow.getText().toString());

        // the introduction page: each dot image stands before its words, which stay shown
        activity.findViewById(R.id.layout_introduction).performClick();
        // The click only records the intent, so the description screen is built by hand from that
        // same intent.
        Intent page = shadowOf(activity).getNextStartedActivity();
        ActivityController<CourseDescriptionActivity> description = Robolectric.buildActivity(CourseDescriptionActivity.class, page);
        Spanned introduction = (Spanned) ((TextView) description.setup().get().findViewById(R.id.tv_introduction)).getText();
        ImageSpan[] dots = introduction.getSpans(0, introduction.length(), ImageSpan.class);
        // Each of the three ImageSpans must cover exactly one space character, so the images take
        // the place of spacing and none of the words.
        assertEquals(3, dots.length);
        for (ImageSpan dot : dots) {
            assertEquals(" ", introduction.subSequence(introduction.getSpanStart(dot), introduction.getSpanEnd(dot)).toString());
        }
        // Checks that words still sit in the string around the image spans.
        assertTrue(introduction.toString().contains("Jumping Jacks"));
        // This controller is never stored in controller, so it is torn down here and not in
        // tearDown.
        description.pause().stop().destroy();
    }

    @Test
    public void startWithoutPackageDownloadsUnpacksAndTrains() throws Exception {
        CourseDetailActivity activity = openCourse(true);
        // With no package on disk, start begins the download straight away on Wi-Fi.
        activity.findViewById(R.id.tv_start).performClick();
        downloadUntilTraining(activity);
        assertTrue(PathUtils.isResourceReady(course.getId(), course.getResourcePackageUrl()));
        // The download target is getCacheDir()/<course id>, the same path isDownloading checks;
        // its absence shows the archive was removed after unpacking.
        assertFalse(new File(activity.getCacheDir(), course.getId()).exists());
        File[] unpacked = new File(PathUtils.getDefaultPath()).listFiles();
        // listFiles returns null when the directory is missing; more than one entry shows the
        // package expanded into several files.
        assertTrue(unpacked != null && unpacked.length > 1);
    }

    @Test
    public void olderPackageAsksToUpdate() throws Exception {
        // Records a package for this course id under the URL plus "?old", so a package exists
        // whose URL differs from the course's current one.
        PathUtils.createResourceFile(course.getId(), course.getResourcePackageUrl() + "?old");
        // Because a package now exists, openCourse skips waiting for the action list.
        CourseDetailActivity activity = openCourse(true);
        activity.findViewById(R.id.tv_start).performClick();
        assertEquals(activity.getString(R.string.dialog_update_content), dialogContent());
        // Nothing is queued until the user confirms the dialog.
        assertFalse(isDownloading(activity));
        // confirm replaces the older package with the course's current one
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(isDownloading(activity));
        downloadUntilTraining(activity);
        assertTrue(PathUtils.isResourceReady(course.getId(), course.getResourcePackageUrl()));
    }

    @Test
    public void mobileDataAsksWithTheSizeFirst() throws Exception {
        CourseDetailActivity activity = openCourse(false);
        activity.findViewById(R.id.tv_start).performClick();
        // Compares against the size formatted for this context, not the raw byte count, so the
        // check follows the same locale and unit rules.
        assertTrue(dialogContent().contains(Formatter.formatShortFileSize(activity, course.getResourcePackageSize())));
        assertFalse(isDownloading(activity));
    }

    @Test
    public void actionDetailStepsStopAtTheEnds() throws Exception {
        // Copied into an ArrayList because putParcelableArrayListExtra needs one.
        ArrayList<Action> actions = new ArrayList<>(serverActions());
        int last = actions.size() - 1;
        // At least two actions are needed for stepping to move at all.
        assertTrue(last > 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionDetailActivity.class)
                .putExtra("key_course", course).putParcelableArrayListExtra("key_action", actions)
                .putExtra("key_position", 0).putExtra("key_from", CourseDetailActivity.class.getName());
        ActivityController<ActionDetailActivity> detail = Robolectric.buildActivity(ActionDetailActivity.class, intent);
        controller = detail;
        ActionDetailActivity activity = detail.setup().get();
        View previous = activity.findViewById(R.id.iv_previous);
        View next = activity.findViewById(R.id.iv_next);
        // At position 0 there is nothing before, so previous is hidden.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        // With four actions, last is 3: three clicks move from index 0 to 3, and next must be
        // visible before each click.
        for (int i = 0; i < last; i++) {
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
        }
        // At the final action, next hides and previous shows.
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());
        // The index label is 1-based and ends with a slash, e.g. "4/" for the fourth action.
        assertEquals((last + 1) + "/", text(activity, R.id.tv_action_index_1));
        assertEquals(actions.get(last).getLocalName(), text(activity, R.id.tv_action_name));
        activity.findViewById(R.id.tv_start).performClick();
        // Start on the detail screen returns RESULT_OK to its caller and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private CourseDetailActivity openCourse(boolean wifi) throws Exception {
        int type = wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Arguments are the detailed state, the network type, subtype 0, available, and the state,
        // which makes the chosen type the active connected network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("key_course", course);
        ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class, intent);
        controller = detail;
        // setup() runs create, start and resume, so the screen starts loading here.
        final CourseDetailActivity activity = detail.setup().get();
        // When any version of the package exists, this wait is skipped.
        if (!PathUtils.isAnyVersionResourceExist(course.getId())) {
            // with no package on disk the screen fetches the course and lists its actions
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list(activity).getChildCount() > 0;
                }
            });
        }
        // Flushes main-thread work posted during setup or the fetch before the test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the download service the app starts until the screen starts training. */
    private static void downloadUntilTraining(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedService consumes one recorded intent per poll, and intents for
                // other services are dropped.
                Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                // Robolectric records service starts without running them, so the download service
                // is created and started here by hand.
                if (service != null && service.getComponent().getClassName()
                        .equals(FileDownloadService.SharedMainProcessService.class.getName())) {
                    // The host starts the download service the app asked for.
                    Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service)
                            .create().startCommand(0, 1);
                }
                // Also consumes one recorded activity per poll; only a TrainActivity launch ends
                // the wait.
                Intent next = shadowOf(activity).getNextStartedActivity();
                return next != null && TrainActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    private List<Action> serverActions() {
        // Blocks on the first emission of the course fetch for the chosen course id.
        return ApiService.getInstance().fetchCourse(course.getId()).toBlocking().first().getCourse().getActionList();
    }

    private boolean isDownloading(Activity activity) {
        // Asks about the exact URL and cache path that the download uses, so a download to any
        // other path does not count.
        return DownloadManager.getInstance().isDownloading(course.getResourcePackageUrl(),
                activity.getCacheDir() + "/" + course.getId());
    }

    private static String dialogContent() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test when no dialog was shown or it has already been dismissed.
        assertTrue(dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    private static RecyclerView list(Activity activity) {
        // Every screen tested here uses the same recycle_view id.
        return activity.findViewById(R.id.recycle_view);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> names(List<Action> actions) {
        List<String> names = new ArrayList<>();
        for (Action action : actions) {
            names.add(action.getLocalName());
        }
        return names;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 polls, each with 50 ms of looper time and 50 ms of real sleep, which is
        // roughly 15 seconds before it gives up.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
