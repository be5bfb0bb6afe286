/*
 * start() prepares the environment, then launches the launcher activity through launch. It follows
 * each activity that finishes after starting another, so it ends on the landing screen. Then it
 * idles the main looper until a text dump of the content view stops changing. launch resolves the
 * intent's component into an activity class and drives it to the resumed state. content and dump
 * turn the view tree into indented lines, one per visible view.
 */
package com.calnozo.fit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command, `mvn -q test -Dtest=StartApp`. It starts the server
 * stand-in, tells Robolectric's media player about the tick sound, launches the launcher activity,
 * follows the activities it starts while it finishes, lets the landing screen load and prints its
 * views with their text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any activity, so the app's first requests already get answers.
        StubServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        Uri tick = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + ctx.getPackageName() + "/" + R.raw.training_tick);
        // Robolectric's shadow media player needs media info registered for every data source it
        // is given. Registering the tick sound's resource URI lets the app load that sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, tick), new ShadowMediaPlayer.MediaInfo());
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity activity = launch(intent);
        // Follows the chain: a finishing activity hands over to the activity it started. The loop
        // stops at the first screen that stays open, or that started nothing.
        while (activity.isFinishing() && (intent = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = launch(intent);
        }
        // wait until the screen stops changing (background loads post back to the main looper)
        String shown = "";
        // Ends after 20 identical dumps in a row (about 2 s unchanged), or after 150 rounds in any
        // case.
        for (int stable = 0, waited = 0; stable < 20 && waited < 150; waited++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            String now = dump(content(activity), "  ");
            // Any change resets the count, so the 20 stable rounds must come one after another.
            stable = now.equals(shown) ? stable + 1 : 0;
            shown = now;
        }
        System.out.println("Landed on " + activity.getClass().getName() + " (package " + ctx.getPackageName() + ")");
        System.out.print(shown);
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started " + cls.getName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View content(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private static String dump(View v, String indent) {
        // A hidden or gone view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Only TextViews, buttons included, add their text in quotes after the class name.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        StringBuilder out = new StringBuilder(indent + v.getClass().getSimpleName() + text + "\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.append(dump(g.getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }
}
