/*
 * Shows a course's long introduction, given as an HTML string extra, on a page that slides in from
 * the right and slides back out to the right. Without the extra the activity finishes straight
 * away.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.engine.html.HtmlTagHandler;

public class CourseDescriptionActivity extends BaseActivity {

    public static void start(Activity activity, String introduction) {
        Intent intent = new Intent(activity, CourseDescriptionActivity.class);
        intent.putExtra("key_introduction", introduction);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_description);

        String introduction = getIntent().getStringExtra("key_introduction");
        if (introduction == null) {
            finish();
            return;
        }

        // The page uses its own back icon, so the shared title bar is hidden.
        getTitleView().setVisibility(View.GONE);

        TextView introductionText = findViewById(R.id.tv_introduction);
        // Passing a null image getter means no images are fetched for img tags. Custom tags are
        // handed to HtmlTagHandler.
        introductionText.setText(Html.fromHtml(introduction, null, new HtmlTagHandler(this, 18,
                Color.parseColor("#41415c"))));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Overriding finish means the back icon, the system Back key and the missing-extra case
        // all use the same slide-out animation.
        super.finish();
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }
}
