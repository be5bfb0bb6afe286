/*
 * Shows a settings entry's label, taken from the string resource of the bound SettingsModel. Views
 * are cached once in findViews and refilled on every bind.
 */
package com.calnozo.fit.holder;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.entity.model.SettingsModel;

public class SettingsHolder extends BaseCardHolder<SettingsModel> {

    private TextView nameView;

    public SettingsHolder(ViewGroup parentView) {
        super(parentView, R.layout.setting_card_view_layout);
    }

    @Override
    protected void findViews() {
        nameView = findView(R.id.tv_item_name);
    }

    @Override
    public void bind(SettingsModel settingsModel, int position) {
        nameView.setText(settingsModel.getItemStrRes());
    }
}
