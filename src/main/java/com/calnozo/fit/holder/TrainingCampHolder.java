/*
 * Binds a training-camp card: a banner, a title, per-day calories and minutes, and one of three
 * progress states. A camp that has not started shows no progress, a started unfinished camp shows
 * a percentage bar, and a camp with all days finished shows a finished flag. A click opens
 * TrainingCampActivity and reports the click. bind also tags the item view with the camp's default
 * name, and a single scroll listener per holder uses that tag to report full visibility, as
 * CourseCardHolder does.
 */
package com.calnozo.fit.holder;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnozo.fit.activity.TrainingCampActivity;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.entity.event.ScrollExposureEvent;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.TrainingCampCard;

import org.greenrobot.eventbus.EventBus;

public class TrainingCampHolder extends BaseCardHolder<TrainingCampCard>
        implements View.OnClickListener {

    private ImageView bannerView;

    private TextView titleView;

    private TextView calView;

    private TextView timeView;

    private View progressLayout;

    private TextView progressText;

    private ProgressBar progressBar;

    private ImageView finishedFlag;

    private View dividerLine;

    /**
     * Set on every bind. onClick opens and reports this camp.
     */
    private TrainingCamp camp;

    /**
     * Kept so the scroll listener can measure the list's visible area.
     */
    private ViewGroup parent;

    /**
     * Created on the first bind only, so a recycled holder never registers a second listener.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public TrainingCampHolder(ViewGroup parentView) {
        super(parentView, R.layout.view_holder_training_camp);
        parent = parentView;
    }

    @Override
    protected void findViews() {
        itemView.setOnClickListener(this);
        bannerView = findView(R.id.iv_course_bg);
        titleView = findView(R.id.tv_course_title);
        calView = findView(R.id.tv_cal);
        timeView = findView(R.id.tv_time);
        progressLayout = findView(R.id.layout_progressbar);
        progressText = findView(R.id.tv_progress);
        progressBar = findView(R.id.progressbar);
        finishedFlag = findView(R.id.iv_finished_flag);
        dividerLine = findView(R.id.divider_line);
    }

    @Override
    public void bind(TrainingCampCard card, int position) {
        if (card != null) {
            TrainingCamp trainingCamp = card.getTrainingCamp();
            camp = trainingCamp;
            Glide.with(getContext()).load(trainingCamp.getBannerUrl())
                    .into(bannerView);
            // The divider is shown only for the item at adapter position 1.
            dividerLine.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            int calorie = trainingCamp.getCalorie();
            int seconds = trainingCamp.getTotalTimeInt();
            int totalDays = trainingCamp.getDaysNum();
            int finishedDays = trainingCamp.getFinishedDays();
            if (trainingCamp.isStarted()) {
                // Once finishedDays reaches or passes totalDays, the finished flag replaces the
                // progress bar.
                if (finishedDays < totalDays) {
                    showProgress(trainingCamp);
                } else {
                    showFinished(trainingCamp);
                }
            } else {
                hideProgress(trainingCamp);
            }
            titleView.setText(trainingCamp.getLocalName());
            // Calories are shown per day using integer division, for example 700 / 7 = 100. With
            // zero days the total is shown instead of dividing by zero.
            calView.setText(getContext().getString(R.string.main_fragment_course_card_cal,
                    (totalDays != 0 ? (calorie / totalDays) : calorie)));
            // Total seconds become whole minutes first and are then split per day. For example,
            // 4200 s is 70 min, and 70 / 7 days is 10. With zero days the total minutes are shown.
            timeView.setText(getContext().getString(R.string.main_fragment_course_card_time,
                    totalDays == 0 ? (seconds / 60) : (seconds / 60) / totalDays));

            //卡片曝光统计：完全可见时发送 ScrollExposureEvent
            itemView.setTag(trainingCamp.getDefaultName());
            // one listener per holder: it reads the tag of whatever item is bound now
            if (scrollListener != null) {
                // Later binds only refresh the tag that the existing listener reads.
                return;
            }
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    String courseName = (String) itemView.getTag();
                    int top = itemView.getTop();
                    int height = itemView.getHeight();
                    Rect rect = new Rect();
                    parent.getLocalVisibleRect(rect);
                    // Posts only while the card lies fully inside the parent's visible height, and
                    // posts again on every scroll change while it stays there.
                    if (top >= 0 && top + height < rect.height()) {
                        ScrollExposureEvent scrollExposureEvent = new ScrollExposureEvent();
                        scrollExposureEvent.setName(courseName);
                        scrollExposureEvent.setType(BaseCard.ViewType.TRAINING_CAMP);
                        EventBus.getDefault().post(scrollExposureEvent);
                    }
                }
            };
            itemView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    private void hideProgress(TrainingCamp trainingCamp) {
        progressLayout.setVisibility(View.GONE);
        finishedFlag.setVisibility(View.GONE);
    }

    private void showProgress(TrainingCamp trainingCamp) {
        progressLayout.setVisibility(View.VISIBLE);
        int progress = computeProgress(trainingCamp);
        progressBar.setProgress(progress);
        // The label shows the same percentage as the bar.
        progressText.setText(getContext()
                .getString(R.string.course_progress_left_num, progress));
        finishedFlag.setVisibility(View.GONE);
    }

    /**
     * Returns the integer percentage of finished days, for example 3 of 7 days gives 300 / 7 = 42.
     * Zero days, or finished days at or above the total, give 100.
     */
    private int computeProgress(TrainingCamp trainingCamp) {
        int daysNum = trainingCamp.getDaysNum();
        int finishedNum = trainingCamp.getFinishedDays();
        return (daysNum != 0 && daysNum > finishedNum) ? (finishedNum * 100 / daysNum) : 100;
    }

    private void showFinished(TrainingCamp trainingCamp) {
        progressLayout.setVisibility(View.GONE);
        finishedFlag.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            // The context must be an Activity for this cast. The 1 is passed to
            // TrainingCampActivity.start unchanged.
            TrainingCampActivity.start((Activity) getContext(), 1,
                    camp);
            // Uses the same CLICK_COURSE code as course cards, with tag "2" marking a
            // training-camp click.
            StatisticsManager.getInstance()
                    .operate(StatisticOperateCode.CLICK_COURSE)
                    .setTag("2")
                    .setName(camp.getDefaultName())
                    .upload();
        }
    }
}
