package com.calnozo.fit.adapter;

/**
 * The course screen's name for the action list adapter.
 */
public class ActionAdapter extends ActionListAdapter {
}
