/*
 * Shows one navigation drawer entry: an icon, a label from string resources, and a red-point
 * badge. Views are cached in findViews, and bind fills them from a DrawerModel. A null model
 * leaves whatever was bound before in place.
 */
package com.calnozo.fit.holder;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.entity.model.DrawerModel;

public class DrawerItemHolder extends BaseCardHolder<DrawerModel> {

    private TextView nameView;

    private ImageView iconView;

    private ImageView redPointView;

    private View rootView;

    public DrawerItemHolder(ViewGroup parentView) {
        super(parentView, R.layout.main_drawer_item_view);
    }

    @Override
    protected void findViews() {
        rootView = findView(R.id.rl_drawer_item);
        iconView = findView(R.id.iv_drawer_icon);
        nameView = findView(R.id.tv_drawer_name);
        redPointView = findView(R.id.iv_drawer_redpoint);

    }

    @Override
    public void bind(DrawerModel model, int position) {
        if (model != null) {
            iconView.setImageResource(model.getItemIconRes());
            nameView.setText(model.getItemStrRes());
            // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
            redPointView.setVisibility(model.isRedPointShow() ? View.VISIBLE : View.GONE);
        }

    }
}
