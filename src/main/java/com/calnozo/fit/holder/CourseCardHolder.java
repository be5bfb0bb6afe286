/*
 * Binds a course card with a banner, a name, a level and a rounded duration, opens the course
 * detail screen on click, and reports card exposure. bind stores the current Course for onClick
 * and writes the course's default name into the item view's tag. The one scroll listener
 * registered per holder reads that tag, so exposure events always name the item currently bound,
 * even after the holder is recycled.
 */
package com.calnozo.fit.holder;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnozo.fit.activity.CourseDetailActivity;
import com.calnozo.fit.engine.StatisticsManager;
import com.calnozo.fit.entity.event.ScrollExposureEvent;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.CourseCard;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程列表item
 */
public class CourseCardHolder extends BaseCardHolder<CourseCard>
        implements View.OnClickListener {

    private ImageView banner;

    private TextView title;

    private TextView level;

    private TextView time;

    /**
     * Set on every bind. onClick opens and reports this course.
     */
    private Course course;

    /**
     * Kept so the scroll listener can measure the list's visible area.
     */
    private ViewGroup parentView;

    /**
     * Created on the first bind only. A non-null value means the listener is already registered on
     * the view tree.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public CourseCardHolder(ViewGroup parentView) {
        super(parentView, R.layout.course_card_view_layout);
        this.parentView = parentView;
    }

    @Override
    protected void findViews() {
        itemView.setOnClickListener(this);
        banner = findView(R.id.iv_course_banner);
        title = findView(R.id.tv_course_title);
        level = findView(R.id.tv_level);
        time = findView(R.id.tv_time);
    }

    @Override
    public void bind(CourseCard courseCard, int position) {
        if (courseCard != null) {
            Course course = courseCard.getCourse();
            this.course = course;
            Glide.with(getContext()).load(course.getBannerUrl())
                    .into(banner);
            bindInfo(course);
            //卡片曝光统计：完全可见时发送 ScrollExposureEvent
            itemView.setTag(course.getDefaultName());
            // one listener per holder: it reads the tag of whatever item is bound now
            if (scrollListener != null) {
                // Later binds only refresh the tag, so listeners never stack up on a recycled
                // holder.
                return;
            }
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    String courseName = (String) itemView.getTag();
                    int top = itemView.getTop();
                    int height = itemView.getHeight();
                    Rect rect = new Rect();
                    parentView.getLocalVisibleRect(rect);
                    // Fires only when the card lies fully inside the parent's visible height. For
                    // example, top 100 and height 300 against a visible height of 500 gives 400 <
                    // 500, so an event is posted. The event is posted again on every scroll change
                    // while the card stays fully visible.
                    if (top >= 0 && top + height < rect.height()) {
                        ScrollExposureEvent scrollExposureEvent = new ScrollExposureEvent();
                        scrollExposureEvent.setName(courseName);
                        scrollExposureEvent.setType(BaseCard.ViewType.COURSE);
                        EventBus.getDefault().post(scrollExposureEvent);
                    }
                }
            };
            itemView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    private void bindInfo(Course course) {
        title.setText(course.getLocalName());
        level.setText(course.getLevel());
        time.setText(getContext().getString(R.string.main_fragment_course_card_time,
                computeMinutes(course)));
    }

    /**
     * Converts the total seconds to whole minutes and rounds any positive time below one minute up
     * to 1. For example, 125 s gives 2, 59 s gives 1, and 0 or a negative value gives 0.
     */
    private int computeMinutes(Course course) {
        int seconds = course.getTotalTimeInt();
        int minutes = seconds <= 0 ? 0 : seconds / 60;
        if (seconds > 0 && minutes <= 0) {
            minutes = 1;
        }
        return minutes;
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            // Reports CLICK_COURSE with tag "1", which tells it apart from the training-camp click
            // that sends tag "2".
            CourseDetailActivity.start(getContext(), course);
            StatisticsManager.getInstance()
                    .operate(StatisticOperateCode.CLICK_COURSE)
                    .setTag("1")
                    .setName(course.getDefaultName())
                    .upload();
        }
    }

}
