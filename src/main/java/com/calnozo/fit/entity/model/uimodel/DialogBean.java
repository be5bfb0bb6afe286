/*
 * Bundles the settings for one dialog: the context, the root view with its confirm and cancel
 * views, two cancel flags and a DialogHelper listener. The class only stores values, so every
 * field stays null or false until its setter runs.
 */
package com.calnozo.fit.entity.model.uimodel;

import android.content.Context;
import android.view.View;

import com.calnozo.fit.utils.DialogHelper;

public class DialogBean {
    private Context mContext;
    private View mRootView;
    /**
     * The button views are held apart from mRootView, and nothing here checks that they sit inside
     * it.
     */
    private View mConfirmBtn;
    private View mCancelBtn;
    /**
     * Independent of mShouldRegisterOnCancelListener: each flag is set and read on its own.
     */
    private boolean mCancelable;
    /**
     * 是否注册取消的 Listener
     */
    private boolean mShouldRegisterOnCancelListener;
    private DialogHelper.DialogListener mOnDialogClickListener;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public View getConfirmBtn() {
        return mConfirmBtn;
    }

    public void setConfirmBtn(View confirmBtn) {
        mConfirmBtn = confirmBtn;
    }

    public View getCancelBtn() {
        return mCancelBtn;
    }

    public void setCancelBtn(View cancelBtn) {
        mCancelBtn = cancelBtn;
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public boolean shouldRegisterOnCancelListener() {
        return mShouldRegisterOnCancelListener;
    }

    public void setShouldRegisterOnCancelListener(boolean shouldRegisterOnCancelListener) {
        mShouldRegisterOnCancelListener = shouldRegisterOnCancelListener;
    }

    public DialogHelper.DialogListener getOnDialogClickListener() {
        return mOnDialogClickListener;
    }

    public void setOnDialogClickListener(DialogHelper.DialogListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }
}
