/*
 * Defines hooks that a main-screen page can override, each empty or returning false by default,
 * plus helpers that register the page with the default EventBus.
 */
package com.calnozo.fit.main;

import android.support.v4.app.Fragment;

import com.calnozo.fit.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * A page of the main screen. The hosting activity passes its title buttons and home keys on to it.
 */
public class BaseFragment extends Fragment {

    protected void init() {
        // Pair this with release: EventBus throws on a second register and also when the class has
        // no @Subscribe method.
        EventBus.getDefault().register(this);
    }

    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The activity that holds the title bar of this page.
     */
    public BaseActivity getToolbarHolder() {
        // Casts without a check, so a host that is not a BaseActivity throws ClassCastException;
        // before the fragment attaches, this returns null.
        return (BaseActivity) getActivity();
    }

    public boolean isMainPage() {
        return false;
    }

    public void onLeftButtonClick() {
    }

    /**
     * Returns true when the page handled the close button itself.
     */
    public boolean onCloseButtonClick() {
        return false;
    }

    public void onHomePressed() {
    }

    public void onRecentAppsPressed() {
    }
}
