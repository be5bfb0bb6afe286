/*
 * Single-method callback that receives the clicked row's view and its index.
 */
package com.calnozo.fit.entity.listener;

import android.view.View;

/**
 * Receives clicks on the drawer rows; index is the row's position.
 */
public interface DrawerClickListener {

    void onDrawerItemClick(View view, int index);
}
