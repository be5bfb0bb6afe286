/*
 * Plain mutable holder for one drawer row. The text and the icon are Android resource ids stored
 * as ints, and both are 0 until set.
 */
package com.calnozo.fit.entity.model;

/**
 * One row of the main drawer: its text, icon and whether it shows a red point.
 */
public class DrawerModel {

    private int itemStrRes;

    private int itemIconRes;

    /**
     * Defaults to false, so a row shows no red point unless setRedPointShow(true) is called.
     */
    private boolean redPointShow;

    public int getItemStrRes() {
        return itemStrRes;
    }

    public void setItemStrRes(int itemStrRes) {
        this.itemStrRes = itemStrRes;
    }

    public int getItemIconRes() {
        return itemIconRes;
    }

    public void setItemIconRes(int itemIconRes) {
        this.itemIconRes = itemIconRes;
    }

    public boolean isRedPointShow() {
        return redPointShow;
    }

    public void setRedPointShow(boolean redPointShow) {
        this.redPointShow = redPointShow;
    }
}
