/*
 * Shows a fixed layout under the learn-more title; code sets up only the title, and initData does
 * nothing.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LearnMoreActivity extends BaseActivity {

    /**
     * Launch failures are caught and ignored, so the caller gets no sign that the screen did not
     * open.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, LearnMoreActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_more);

        init();
    }

    private void init() {
        findViews();
        initData();
    }

    private void findViews() {
        initTitle();
    }

    private void initTitle() {
        getTitleView().setTitleContent(R.string.learn_more_title);
    }

    private void initData() {

    }

}
