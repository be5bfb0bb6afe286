/*
 * Entry screen that forwards either to the privacy page or to the main screen and then finishes
 * itself. An entry type from the launching intent, 1 by default, is passed on to whichever screen
 * follows. The choice comes from a callback registered in onResume.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cs.bd.gdpr.a.a;
import com.cs.bd.gdpr.core.a_2;
import com.calnozo.fit.engine.consent.SdkInitializer;

public class StartActivity extends BaseActivity {

    private int entryType = 1;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a start from a context that is not an activity. The entry type
     * travels under key_entry.
     */
    public static void start(Context context, int entryType) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_entry", entryType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If other activities already sit below this one in its task, the screen just closes.
        // Finishing inside onCreate also skips onResume, so no privacy check runs then.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.activity_start);
            init();
        }
    }

    private void init() {
        readEntryPoint();
        initTitle();
        reportSavedUsingTime();
    }

    private void readEntryPoint() {
        if(getIntent() != null) {
            entryType = getIntent().getIntExtra("key_entry", 1);
        }
    }

    private void initTitle() {
        hideTitle();
    }

    private void hideTitle() {
        getTitleView().setVisibility(View.GONE);
    }

    private void reportSavedUsingTime() {
        reportUsingTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first.
        checkPrivacy();
    }

    private void checkPrivacy() {
        // the privacy SDK decides whether the privacy page must be shown first
        a.m().a(new a_2.b() {
            @Override
            public void a(boolean isUserProtected) {
                // Either way the screen finishes after forwarding, so going back does not return
                // here. SdkInitializer.init runs only on the path to the main screen, before it
                // starts.
                if (isUserProtected) {
                    PrivacyActivity.start(StartActivity.this, entryType);
                } else {
                    SdkInitializer.init();
                    MainActivity.start(StartActivity.this, entryType);
                }
                finish();
            }
        });
    }

}
