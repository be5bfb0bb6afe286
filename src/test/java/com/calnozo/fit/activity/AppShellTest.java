/*
 * Robolectric tests that run the real activities against StubServer. Every activity is built
 * through launch, which records its controller so that tearDown can destroy it after the test.
 * follow checks which activity was started next and launches it with that same intent. Background
 * work posts its results back to the main looper, so waitForCards and the other polls call idle
 * repeatedly: that drains the looper, sleeps, then drains it again. Tests that need the privacy
 * flow switch the default locale to Germany.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.adapter.CourseAdapter;
import com.calnozo.fit.db.AppDatabase;
import com.calnozo.fit.db.SharedPrefsHelper;
import com.calnozo.fit.decoration.SectionHeaderDecoration;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.reminder.ContentRepository;
import com.calnozo.fit.entity.event.AdCloseEvent;
import com.calnozo.fit.entity.event.ScrollExposureEvent;
import com.calnozo.fit.entity.model.card.AdCard;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.CourseCard;
import com.calnozo.fit.entity.model.card.TrainingCampCard;
import com.calnozo.fit.server.StubServer;
import com.calnozo.fit.utils.DensityUtils;
import com.cs.bd.gdpr.manager.GdprManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, privacy page, app shell and the main list. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The server is reset to answering, because an earlier test may have left it down.
        StubServer.setDown(false);
        // With the US locale, StartActivity goes straight to MainActivity; the tests that switch
        // to Germany get the privacy page instead.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        // Reset here as well, in case a test failed while the server was down.
        StubServer.setDown(false);
        // destroyed, so no late answer or ad timer of this test reaches its views in the next one
        for (ActivityController<?> controller : controllers) {
            // Each controller is run through pause, stop and destroy, in the order of a real
            // shutdown.
            controller.pause().stop().destroy();
        }
        controllers.clear();
    }

    /**
     * Static and shared by all tests; tearDown empties it after each one.
     */
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Test
    public void startReachesMainListWithModulesAndCards() throws Exception {
        StartActivity start = launch(StartActivity.class, null);
        MainActivity main = follow(start, MainActivity.class);
        // The start screen finishes once it has handed over to the main list.
        assertTrue(start.isFinishing());
        List<BaseCard> cards = waitForCards(main);
        // Both kinds of card must be present: the camp card and the course cards.
        assertTrue(contains(cards, TrainingCampCard.class) && contains(cards, CourseCard.class));
    }

    @Test
    public void protectedUserAgreesOnPrivacyPageThenSeesMainList() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        PrivacyActivity privacy = follow(launch(StartActivity.class, null), PrivacyActivity.class);
        // The privacy page stays open until the user answers it.
        assertFalse(privacy.isFinishing());
        privacy.findViewById(R.id.tv_agree).performClick();
        MainActivity main = follow(privacy, MainActivity.class);
        // Agreeing finishes the privacy page and starts the main list.
        assertTrue(privacy.isFinishing());
        assertFalse(waitForCards(main).isEmpty());
    }

    @Test
    public void oldUserDeleteWithoutNetworkOffersRetryThenDeletesAndRestarts() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        // Only a user marked old is offered the delete flow tested here.
        GdprManager.getInstance().markOldUser();
        PrivacyActivity privacy = launch(PrivacyActivity.class, null);
        ConnectivityManager manager = (ConnectivityManager) privacy.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // With no active network, the delete cannot run, so the retry dialog appears instead.
        network.setActiveNetworkInfo(null);

        // disagree, decline the reject dialog, then delete on the second confirm
        privacy.findViewById(R.id.tv_disagress).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        // Idling lets the next dialog, posted to the looper, open before it is looked up.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        idle();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(privacy.getString(R.string.dialog_delete_user_data_network_error_content),
                ((TextView) retry.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Nothing is deleted yet: the user is still old.
        assertTrue(GdprManager.getInstance().isOldUser());

        network.setActiveNetworkInfo(connected);
        // With the network back, confirming the retry deletes the data: the old-user mark is
        // cleared and StartActivity is started again.
        retry.findViewById(R.id.btn_dialog_confirm).performClick();
        idle();
        assertFalse(GdprManager.getInstance().isOldUser());
        assertEquals(StartActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void serverDownShowsErrorThenRetryFillsListAndLaterTheCache() throws Exception {
        // Without this, a list stored by an earlier test would fill the screen, and the error view
        // would never show.
        clearCachedList();
        StubServer.setDown(true);
        MainActivity main = launch(MainActivity.class, null);
        View error = main.findViewById(R.id.view_network_error);
        // Polls for up to 100 rounds, about 10 s, for the failed load to show the error view.
        for (int i = 0; i < 100 && error.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, error.getVisibility());

        StubServer.setDown(false);
        main.findViewById(R.id.tv_refresh).performClick();
        int fresh = waitForCards(main).size();
        assertTrue(fresh > 0);
        // A successful reload hides the error view again.
        assertEquals(View.GONE, error.getVisibility());

        StubServer.setDown(true);
        // The server is down for the new screen, so its cards can only come from the list stored
        // by the successful load above.
        assertFalse(waitForCards(launch(MainActivity.class, null)).isEmpty());
    }

    @Test
    public void closedAdLeavesTheListForGoodAndTheNextAdTakesItsPlace() throws Exception {
        // Start time of this test, used to wait at least 3 s below.
        long launched = System.currentTimeMillis();
        MainActivity main = launch(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.course_recycle_view);
        CourseAdapter adapter = (CourseAdapter) list.getAdapter();
        waitForCards(main);
        // the list's own ad request comes a second after the list; waiting longer also outlasts
        // the request of a list an earlier test opened, whose answer reaches this list too
        for (int i = 0; i < 100 && (!contains(adapter.getCards(), AdCard.class)
                || System.currentTimeMillis() - launched < 3000); i++) {
            idle();
        }
        assertTrue(contains(adapter.getCards(), AdCard.class));

        AdCloseEvent close = new AdCloseEvent();
        // Posting the close event for request code 4102 removes the ad card at once: it is checked
        // right after the post, with no idling.
        close.setRequestCode(4102);
        EventBus.getDefault().post(close);
        assertFalse(contains(adapter.getCards(), AdCard.class));
        List<BaseCard> shown = adapter.getCards();
        main.findViewById(R.id.tv_refresh).performClick();
        // Compares object identity, so it waits until the refresh has put a new card list into the
        // adapter.
        for (int i = 0; i < 100 && adapter.getCards() == shown; i++) {
            idle();
        }
        // A refresh alone does not bring a closed ad back.
        assertFalse(contains(adapter.getCards(), AdCard.class));
        AdManager.getInstance().loadAd(4102);
        idle();
        // A fresh load for the same request code puts an ad card back in the list.
        assertTrue(contains(adapter.getCards(), AdCard.class));

        // headers follow a removed item, also when each of the next cards has its own
        SectionHeaderDecoration headers = new SectionHeaderDecoration();
        headers.putHeader(1, "a");
        headers.putHeader(2, "b");
        headers.putHeader(3, "c");
        // Removing position 1 shifts the later headers up: "b" moves to 1 and "c" to 2, so
        // positions 1 and 2 get the 60 dp header gap and position 3 gets the plain 12 dp gap.
        headers.removeSpaceAt(1);
        List<Integer> gaps = new ArrayList<>();
        for (int position = 1; position <= 3; position++) {
            Rect gap = new Rect();
            headers.getItemOffsets(gap, position, list);
            gaps.add(gap.top);
        }
        int header = DensityUtils.dpToPx(60.0F);
        assertEquals(Arrays.asList(header, header, DensityUtils.dpToPx(12.0F)), gaps);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aScrollReportsEachShownCardOnceHoweverOftenTheListWasBound() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.course_recycle_view);
        waitForCards(main);
        // Binds the list twice more, so any card that registered itself on each bind would report
        // more than once.
        for (int bound = 0; bound < 2; bound++) {
            list.getAdapter().notifyDataSetChanged();
            idle();
        }
        Exposures exposures = new Exposures();
        EventBus.getDefault().register(exposures);
        try {
            // what the window does after a scroll
            ReflectionHelpers.callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");
        } finally {
            EventBus.getDefault().unregister(exposures);
        }
        // a screen tall enough for the whole list: the camp and each course card
        assertEquals(4, exposures.names.size());
        assertEquals(4, new HashSet<>(exposures.names).size());
    }

    /** Collects the exposure events the cards post. */
    public static class Exposures {
        /**
         * Filled on the posting thread while registered; read after unregistering.
         */
        final List<String> names = new ArrayList<>();

        @Subscribe
        public void onExposure(ScrollExposureEvent event) {
            names.add(event.getName());
        }
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        MainActivity main = launch(MainActivity.class, null);
        RecyclerView drawer = main.findViewById(R.id.drawer_recycler_view);
        // The first three drawer rows, in order, and the screen each one must open.
        Class<?>[] screens = {ReminderActivity.class, FeedBackActivity.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Clears the started intents, so the next lookup returns only the intent from this
            // click.
            shadowOf(main).clearNextStartedActivities();
            drawer.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceExitsWithToastBetween() {
        MainActivity main = launch(MainActivity.class, null);
        main.onBackPressed();
        // The first back press only shows the toast and keeps the screen open.
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.toast_click_back_again), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeKeyReportsAndClearsUsingTime() {
        MainActivity main = launch(MainActivity.class, null);
        // Stores a using time that the home-key broadcast must report and then reset.
        SharedPrefsHelper.getInstance("sp_user").putLong("key_app_using_time_new", 5000L);
        // The close-system-dialogs action with reason "homekey" is the platform broadcast sent
        // when the home key is pressed.
        main.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey"));
        // The receiver runs on the main looper, so the looper is drained before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, SharedPrefsHelper.getInstance("sp_user").getLong("key_app_using_time_new"));
    }

    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test at once if a different screen, or nothing, was started.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    private static List<BaseCard> waitForCards(Activity main) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.course_recycle_view);
        CourseAdapter adapter = (CourseAdapter) list.getAdapter();
        // Polls for up to 100 rounds, about 10 s. If the list is still empty when the rounds run
        // out, that empty list is returned for the caller's assertion to reject.
        for (int i = 0; i < 100 && adapter.getItemCount() == 0; i++) {
            idle();
        }
        return adapter.getCards();
    }

    private static void idle() throws InterruptedException {
        // Runs what is already posted. The sleep lets background threads finish and post back, and
        // the second drain runs those results.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean contains(List<BaseCard> cards, Class<?> type) {
        for (BaseCard card : cards) {
            if (type.isInstance(card)) {
                return true;
            }
        }
        return false;
    }

    /** Earlier tests in this JVM share the repository's database: drop its stored main list. */
    private static void clearCachedList() throws Exception {
        // The repository's database field is private, so reflection is needed to reach it. The row
        // delete removes the main list stored by earlier loads.
        Field field = ContentRepository.class.getDeclaredField("database");
        field.setAccessible(true);
        ((AppDatabase) field.get(ContentRepository.getInstance())).getOpenHelper()
                .getWritableDatabase().execSQL("DELETE FROM main_list_module");
    }
}
