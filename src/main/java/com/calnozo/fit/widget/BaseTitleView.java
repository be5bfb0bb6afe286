/*
 * Adds a reusable title bar: the constructor inflates the title layout into this RelativeLayout,
 * finds its five child views and registers itself as the click listener of the menu, back and
 * right-text views. onClick turns the clicked view into a number and passes it to the one
 * ClickListener set by the host screen. The setters change the text and style of the title and
 * right text. The getters return the menu, red-point and back image views themselves, so callers
 * change those views directly.
 */
package com.calnozo.fit.widget;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of every screen: drawer menu button with its red point, back (close) button, title and
 * right text. Clicks report 1 for the menu, 2 for back and 3 for the right text.
 */
public class BaseTitleView extends RelativeLayout implements View.OnClickListener {

    private ImageView drawerMenuIv;
    private ImageView redPointIv;
    private ImageView leftBackIv;
    private TextView titleTv;
    private TextView rightTv;
    private ClickListener clickListener;

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this bar and the
        // findViewById calls below find them; without it every field would stay null.
        LayoutInflater.from(context).inflate(R.layout.view_base_title, this, true);
        drawerMenuIv = findViewById(R.id.iv_title_menu);
        redPointIv = findViewById(R.id.iv_title_redpoint);
        leftBackIv = findViewById(R.id.iv_title_back);
        titleTv = findViewById(R.id.tv_title);
        rightTv = findViewById(R.id.tv_title_right);
        // Only these three views get the listener; the red point and the title never report
        // clicks.
        drawerMenuIv.setOnClickListener(this);
        leftBackIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    public interface ClickListener {
        void onTitleButtonClick(int button);
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks before setClickListener, or after it is given null, are dropped without a report.
        if (clickListener != null) {
            // Anything that is neither the menu nor the back view reports 3, and the right text is
            // the only other registered view.
            clickListener.onTitleButtonClick(v == drawerMenuIv ? 1 : v == leftBackIv ? 2 : 3);
        }
    }

    public void setTitleContent(int resId) {
        titleTv.setText(resId);
    }

    public void setTitleContent(String title) {
        titleTv.setText(title);
    }

    /**
     * The compat call applies the style resource on every platform level; the text itself is kept.
     */
    public void setTitleTextAppearance(int style) {
        TextViewCompat.setTextAppearance(titleTv, style);
    }

    public void setRightContent(int resId) {
        rightTv.setText(resId);
    }

    public void setRightContent(String text) {
        rightTv.setText(text);
    }

    public void setRightTextAppearance(int style) {
        TextViewCompat.setTextAppearance(rightTv, style);
    }

    public ImageView getDrawerMenuIv() {
        return drawerMenuIv;
    }

    public ImageView getRedPointIv() {
        return redPointIv;
    }

    public ImageView getLeftBackIv() {
        return leftBackIv;
    }
}
