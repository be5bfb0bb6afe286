/*
 * A static weak reference remembers the single ad view currently added. show removes that one
 * first, then adds the new view to its activity's content as a full-width, content-high view at
 * the bottom. dismiss removes a view from its parent only when it is the remembered one. Because
 * the reference is weak, the host does not keep the view or its activity alive; once the view is
 * collected, getShownView returns null.
 */
package com.calnozo.fit.widget.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Shows one native ad view at a time over the bottom of its activity's content, until it is
 * dismissed or the activity goes.
 */
public final class AdViewHost {

    private static WeakReference<View> shownView;

    private AdViewHost() {
    }

    /**
     * The view's context must be an activity; a view of any other context is not shown.
     */
    public static void show(View adView) {
        // The previous ad is removed even when the new view cannot be shown.
        dismiss();
        if (adView.getContext() instanceof Activity) {
            ((Activity) adView.getContext()).addContentView(adView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
            shownView = new WeakReference<>(adView);
        }
    }

    public static View getShownView() {
        return shownView != null ? shownView.get() : null;
    }

    public static void dismiss() {
        dismiss(getShownView());
    }

    /**
     * Removes the view only when it is the one shown here.
     */
    public static void dismiss(View adView) {
        View shown = getShownView();
        // A null view, or one other than the remembered view, is ignored, so closing a view this
        // host never showed changes nothing.
        if (adView != null && adView == shown) {
            if (shown.getParent() instanceof ViewGroup) {
                ((ViewGroup) shown.getParent()).removeView(shown);
            }
            shownView = null;
        }
    }
}
