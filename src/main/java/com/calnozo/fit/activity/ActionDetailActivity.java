/*
 * Plays and describes the exercises of a course one at a time, stepping through a list that the
 * caller passes in. start packs the course, the list, the starting index and the caller's class
 * name into the intent. onCreate reads them back, picks a layout from the caller's name and shows
 * the current action. showAction starts the video download for the current index, and the
 * download-complete event plays the video once its URL matches that action. Previous and next
 * change the shared index and call showAction again; the start button returns RESULT_OK.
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

import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.download.DownloadManager;
import com.calnozo.fit.engine.html.HtmlTagHandler;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.event.DownloadCompleteEvent;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.utils.IntentUtils;
import com.calnozo.fit.utils.LogUtils;
import com.calnozo.fit.widget.VideoPlayerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ActionDetailActivity extends BaseActivity {

    private Course course;
    private List<Action> actions;
    private int position;

    private VideoPlayerView videoPlayer;
    private TextView indexText;
    private TextView totalText;
    private TextView nameText;
    private TextView introText;

    private View previousButton;
    private View nextButton;

    /**
     * The list is cast to ArrayList for the parcelable extra, so callers must pass an ArrayList.
     * The caller's class name is stored so that onCreate can choose the layout.
     */
    public static void start(Activity activity, int requestCode, Course course, List<Action> actions, int position) {
        Intent intent = new Intent(activity, ActionDetailActivity.class);
        intent.putExtra("key_course", course);
        intent.putParcelableArrayListExtra("key_action", (ArrayList) actions);
        intent.putExtra("key_position", position);
        intent.putExtra("key_from", activity.getClass().getName());
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra("key_from");
        // the layout depends on the screen that opened this one
        setContentView(CourseDetailActivity.class.getName().equals(from) ? R.layout.activity_action_detail : R.layout.activity_action_detail_2);

        // Registered before showAction starts a download, so a completion posted for it can reach
        // onFileDownloadComplete. onDestroy unregisters.
        registerEventBus();

        course = getIntent().getParcelableExtra("key_course");
        actions = getIntent().getParcelableArrayListExtra("key_action");
        // Falls back to the first action when no index was passed.
        position = getIntent().getIntExtra("key_position", 0);

        getTitleView().setVisibility(View.GONE);

        videoPlayer = findViewById(R.id.video_player);
        indexText = findViewById(R.id.tv_action_index_1);
        totalText = findViewById(R.id.tv_action_index_2);
        nameText = findViewById(R.id.tv_action_name);
        introText = findViewById(R.id.tv_action_introduction);

        previousButton = findViewById(R.id.iv_previous);
        nextButton = findViewById(R.id.iv_next);
        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        findViewById(R.id.iv_video).setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        View startButton = findViewById(R.id.tv_start);
        // findViewById returns null when the chosen layout has no start button, so the listener is
        // set only when the button exists.
        if (null != startButton) {
            startButton.setOnClickListener(clickListener);
        }

        showAction();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_start:
                    StatisticsManager.getInstance()
                            .operate(StatisticOperateCode.CLICK_START_ACTION)
                            .setEntrance("11")
                            .setName(course == null ? "" : course.getDefaultName())
                            .upload();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case R.id.iv_video:
                    // Guards against an index past the end of the list before reading that
                    // action's video link.
                    if (actions.size() > position) {
                        Action item = actions.get(position);

                        IntentUtils.openYoutube(getSelf(), item.getYoutubeUrl());

                        StatisticsManager.getInstance()
                                .operate(StatisticOperateCode.CLICK_YOUTUBE)
                                .setEntrance("11")
                                .setName(item.getDefaultName())
                                .upload();
                    }
                    break;
                case R.id.iv_previous:
                    // Stops the current video before switching, so it does not keep playing under
                    // the next action. showAction() then shows it and starts its download.
                    videoPlayer.stop();

                    // The index changes before showAction reads it. showAction refreshes both
                    // arrows and finishes the screen if the index has left the list.
                    position--;
                    showAction();

                    StatisticsManager.getInstance()
                            .operate(StatisticOperateCode.CLICK_ACTION_SWITCH)
                            .setRemark("1")
                            .upload();
                    break;
                case R.id.iv_next:
                    videoPlayer.stop();

                    position++;
                    showAction();

                    StatisticsManager.getInstance()
                            .operate(StatisticOperateCode.CLICK_ACTION_SWITCH)
                            .setRemark("2")
                            .upload();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    private void showAction() {
        // The arrows are updated before the range check. With 5 actions, index 0 hides previous,
        // index 4 hides next, and index 5 or -1 finishes the screen.
        previousButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(position == (actions.size() - 1) ? View.INVISIBLE : View.VISIBLE);

        if (position >= actions.size() || position < 0) {
            finish();
            return;
        }

        Action action = actions.get(position);
        // The file is cached under the cache directory and named by the action's id. Playback
        // starts from onFileDownloadComplete, not here.
        DownloadManager.getInstance().startDownload(action.getVideoUrl(), SportApp.getInstance().getCacheDir() + "/" + action.getId());

        // Index and total are split across two views: index 2 of 5 shows "3/" and "5".
        indexText.setText((position + 1) + "/");
        totalText.setText(String.valueOf(actions.size()));
        nameText.setText(action.getLocalName());
        // The introduction is HTML. HtmlTagHandler receives a text size and color for the tags
        // that the built-in parser hands to it.
        introText.setText(Html.fromHtml(action.getIntroduction(), null,
                new HtmlTagHandler(this, 16, Color.parseColor("#5d5d79"))));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming with the activity keeps the video running only while the screen is
        // in front.
        videoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.play();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation mirrors the slide-in set by start, so every finish path slides out to
        // the right.
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }

    @Subscribe
    public void onFileDownloadComplete(DownloadCompleteEvent event) {
        LogUtils.debug("onFileDownloadComplete");

        // The URL check drops events for actions the user has already left, so an earlier download
        // cannot replace the current video.
        Action action = actions.get(position);
        if (event.getUrl().equals(action.getVideoUrl())) {
            videoPlayer.setVideo(event.getPath(), action.getPreviewUrl());
            videoPlayer.play();
        }
    }
}
