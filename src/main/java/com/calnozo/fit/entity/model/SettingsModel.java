/*
 * Holds a single string resource id for a settings row; it is 0 until setItemStrRes is called.
 */
package com.calnozo.fit.entity.model;

/**
 * One settings row, identified by its title string resource.
 */
public class SettingsModel {

    private int itemStrRes;

    public int getItemStrRes() {
        return itemStrRes;
    }

    public void setItemStrRes(int itemStrRes) {
        this.itemStrRes = itemStrRes;
    }
}
