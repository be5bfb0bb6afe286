/*
 * Each start() builds a new animation: one full turn around the view's centre every 1000 ms, at
 * linear speed and repeating without end. It replaces any animation already running. stop() clears
 * the animation.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Loading spinner: an image that turns round its centre while started.
 */
public class RotationLoadingView extends ImageView {

    public RotationLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The pivots are fractions of the view's own size, so 0.5 and 0.5 turn the image around
        // its centre whatever its size.
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        startAnimation(rotation);
    }

    public void stop() {
        clearAnimation();
    }
}
