/*
 * Shows a paused workout, opened for result with request code 1 and no transition animation. The
 * screen shows the segmented progress bar, the position as "index/total" and the action name, all
 * passed in extras. On open, a cached ad for code 4098 is taken and the cache is cleared. If an ad
 * was found, it is bound to the ad view and another one is preloaded for the next pause. The play
 * button only finishes, while the question mark and the pausing label open the action detail page.
 * onExitConfirmed sets result 1000, which makes TrainActivity finish.
 */
package com.calnozo.fit.activity;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.widget.MultiSectionProgressBar;
import com.calnozo.fit.widget.ad.CommonAdView;

import java.util.ArrayList;
import java.util.List;

public class TrainPauseActivity extends BaseTrainActivity {

    /**
     * 启动暂停页，打开时不使用切换动画
     */
    public static void startTrainPause(Activity activity,
                                       Course course,
                                       List<Action> actionList,
                                       int actionIndex,
                                       String actionName,
                                       int sectionIndex) {
        Intent intent = new Intent(activity, TrainPauseActivity.class);
        intent.putExtra("key_course", course);
        intent.putParcelableArrayListExtra("key_action_list", (ArrayList<? extends Parcelable>) actionList);
        intent.putExtra("key_action_name", actionName);
        intent.putExtra("key_action_index", actionIndex);
        intent.putExtra("key_action_block_index", sectionIndex);
        // Request code 1 reaches the non-2 branch of TrainActivity.onActivityResult. Result 1000
        // there closes training, and any other result restarts the training view.
        activity.startActivityForResult(intent, 1);
        // Paired with the override in finish(), so the screen both appears and disappears without
        // animation.
        activity.overridePendingTransition(0, 0);
    }

    private Course course;
    private List<Action> actionList;
    private String actionName;
    private int actionIndex;
    private int sectionIndex;

    private MultiSectionProgressBar progressBar;
    private TextView currentIndexText, totalCountText, actionNameText;
    private ImageView questionMarkView;
    private CommonAdView adView;

    private AdModuleInfoBean preloadedAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_pause);

        initPage();
    }

    private void initPage() {
        readExtras();
        fetchPauseAd();
        initViews();
        bindData();
    }

    private void readExtras() {
        if (getIntent() != null) {
            course = getIntent().getParcelableExtra("key_course");
            actionList = getIntent().getParcelableArrayListExtra("key_action_list");
            actionName = getIntent().getStringExtra("key_action_name");
            // Missing index extras default to 0, which shows position "1/" and progress 0.
            actionIndex = getIntent().getIntExtra("key_action_index", 0);
            sectionIndex = getIntent().getIntExtra("key_action_block_index", 0);
        }
    }

    private void fetchPauseAd() {
        // Runs before initViews and bindData, so preloadedAd is already set when bindData decides
        // whether to show an ad.
        preloadedAd = AdManager.getInstance().getPreloadCacheAd(4098);
        AdManager.getInstance().clearCache(4098);
    }

    private void initViews() {
        hideTitleBar();

        progressBar = findViewById(R.id.multi_section_progressbar);
        progressBar.setSectionBlockList(buildProgressSections());
        // sectionIndex is the progress within segment actionIndex + 1. Index 2 with section 5
        // places the bar in segment 3 at 5.
        progressBar.updateProgress(actionIndex + 1, sectionIndex);

        currentIndexText = findViewById(R.id.tv_action_index_1);
        totalCountText = findViewById(R.id.tv_action_index_2);
        actionNameText = findViewById(R.id.tv_action_name);
        findViewById(R.id.iv_play).setOnClickListener(clickListener);
        adView = findViewById(R.id.ad_view);

        questionMarkView = findViewById(R.id.iv_question_mark);
        questionMarkView.setOnClickListener(clickListener);

        findViewById(R.id.tv_training_pausing).setOnClickListener(clickListener);
    }

    private void hideTitleBar() {
        getTitleView().setVisibility(View.GONE);
    }


    private void bindData() {
        // With actionIndex 2 and 10 actions, the texts read "3/" and "10". A null list shows 0 as
        // the total.
        currentIndexText.setText(actionIndex + 1 + "/");
        totalCountText.setText(String.valueOf(actionList == null ? 0 : actionList.size()));
        actionNameText.setText(actionName);
        if (preloadedAd != null) {
            adView.bindAd(preloadedAd, 4098);

            // The reference is dropped once the ad is bound, and a fresh ad for 4098 is requested
            // only when one was actually shown.
            preloadedAd = null;

            AdManager.getInstance().preloadAd(this, 4098);
        }
    }

    @Override
    protected void onExitConfirmed() {
        setResult(1000);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_play:
                    finish();
                    break;
                case R.id.iv_question_mark:
                case R.id.tv_training_pausing:
                    // Opens the detail page with request code 0 at the paused action's index. The
                    // statistic is tagged with entrance "7".
                    ActionDetailActivity.start(TrainPauseActivity.this, 0, course, actionList, actionIndex);
                    StatisticsManager.getInstance().operate(StatisticOperateCode.DETAIL_CLICK)
                            .setEntrance("7").upload();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 计算顶部多段式进度条各段的长度
     */
    private List<Float> buildProgressSections() {

        // Uses the same computation as TrainActivity, so both bars get identical sections for the
        // same list. A rest of 15 stays 15, and totalTime 24 with perTime 2 gives 12.
        List<Float> blocks = new ArrayList<>();

        if (!ListUtils.isEmpty(actionList)) {
            for (Action action : actionList) {
                boolean isRest = action.getActionType() == 0;
                if (isRest) {
                    blocks.add(action.getTotalTime());
                } else {
                    float totalTime = action.getTotalTime();
                    float perTime = action.getPerTime();
                    boolean isSymmetry = action.getIsSymmetry() == 1;

                    // 单次时长为0时该段长度为0；对称动作左右两侧各算一次
                    float sectionBlockTime = perTime == 0 ? 0 : totalTime / perTime;
                    if (isSymmetry) {
                        sectionBlockTime *= 2;
                    }
                    blocks.add(sectionBlockTime);
                }
            }
        }

        return blocks;
    }

}
