/*
 * Binds one exercise to a card with a preview image, a localized name and a subtitle. findViews
 * caches the three views once, and bind fills them for each item. buildSubTitle picks the subtitle
 * from the action type: a duration in seconds for type 0, and a repetition count for any other
 * type.
 */
package com.calnozo.fit.holder;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.graphics.LightingColorFilter;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnozo.fit.entity.model.Action;

public class ActionCardHolder extends BaseCardHolder<Action> {

    private TextView title;
    private TextView subTitle;
    private ImageView banner;

    public ActionCardHolder(ViewGroup parentView, int resId) {
        super(parentView, resId);
    }

    @Override
    protected void findViews() {
        banner = findView(R.id.iv_card_banner);
        title = findView(R.id.tv_card_title);
        subTitle = findView(R.id.tv_card_sub_title);
    }

    @Override
    public void bind(Action action, int position) {
        if (action != null) {
            Glide.with(getContext()).load(action.getPreviewUrl()).into(banner);
            // The LightingColorFilter multiplies each RGB channel of the loaded image by the
            // matching channel of the first argument, divided by 255, and adds nothing, so the
            // banner is evenly tinted and never brightened.
            banner.setColorFilter(new LightingColorFilter(0xECEFF1, 0x00000000));
            title.setText(action.getLocalName());
            subTitle.setText(buildSubTitle(action));
        }
    }

    /**
     * Returns an empty string for a null action, though bind already skips null actions.
     */
    private String buildSubTitle(Action action) {
        String result = "";
        if (action == null) {
            return result;
        }
        if (action.getActionType() == 0) {
            int seconds = action.getTotalTimeInt();
            result = getContext()
                    .getString(R.string.action_list_card_sub_title, seconds);
        } else {
            float totalTime = action.getTotalTime();
            float perTime = action.getPerTime();
            boolean isSymmetry = action.getIsSymmetry() == 1;
            // Repetitions are the ratio of total time to time per repetition, for example 30 / 3 =
            // 10. A non-positive perTime gives 0 instead of dividing by zero or by a negative
            // value.
            float repeats = perTime <= 0 ? 0f : totalTime * 1000 / (perTime * 1000);
            if (isSymmetry) {
                // Symmetric moves count each side separately, so 10 repetitions become 20.
                repeats *= 2;
            }
            result = getContext()
                    .getString(R.string.tts_rest_show_second_reps, (int) repeats);
        }
        return result;
    }
}
