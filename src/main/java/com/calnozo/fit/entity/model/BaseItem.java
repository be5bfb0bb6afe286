/*
 * Base Parcelable with no fields of its own, so writing and reading the parcel do nothing at this
 * level.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Note : Parcelable 基础类，子类在其后追加自己的字段
 */
public abstract class BaseItem implements Parcelable {

    public BaseItem() {
    }

    protected BaseItem(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
