package com.calnozo.fit.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.calnozo.fit.utils.DensityUtils;

/**
 * Draws a text header above the items whose position has one.
 */
public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    /**
     * Headers keyed by adapter position. A position with no entry draws no header and gets the
     * smaller gap.
     */
    private SparseArray<String> headers;

    public SectionHeaderDecoration() {
        headers = new SparseArray<>();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#5d5d79"));
        paint.setTextSize(DensityUtils.spToPx(16.0F));
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }

    public void putHeader(int position, String header) {
        headers.put(position, header);
    }

    public void clearHeaders() {
        headers.clear();
    }

    /**
     * Moves every header above position up by one to follow an inserted item. A header at position
     * itself stays put.
     */
    public void insertSpaceAt(int position) {
        // walk from the highest key so that a moved header never overwrites the next one
        for (int i = headers.size() - 1; i >= 0; i--) {
            int key = headers.keyAt(i);
            if (key > position) {
                String header = headers.get(key);
                headers.remove(key);
                headers.put(key + 1, header);
            }
        }
    }

    /**
     * Moves every header above position down by one to follow a removed item. A header at position
     * itself stays put unless the header after it moves onto it.
     */
    public void removeSpaceAt(int position) {
        for (int i = 0; i < headers.size(); i++) {
            int key = headers.keyAt(i);
            if (key > position) {
                String header = headers.get(key);
                headers.remove(key);
                // a header replaced at key - 1 shrinks the array: the next key is now at index i
                if (headers.indexOfKey(key - 1) >= 0) {
                    i--;
                }
                headers.put(key - 1, header);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // Views without a current layout position, such as ones being removed, report -1 and
            // are skipped.
            if (position > -1) {
                String header = headers.get(position);
                if (null != header) {
                    // The baseline sits 20dp above the item's top, inside the 60dp gap that
                    // getItemOffsets reserves for header items.
                    c.drawText(header.toUpperCase(), DensityUtils.dpToPx(14.0F), view.getTop() - DensityUtils.dpToPx(20.0F), paint);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Every item gets 12dp above it, or 60dp if it has a header. The last item also gets the
        // same space below, e.g. 60dp top and bottom for a last item with a header.
        int spaceSize = DensityUtils.dpToPx(12.0F);
        if (null != headers.get(itemPosition)) {
            spaceSize = DensityUtils.dpToPx(60.0F);
        }
        outRect.set(0, spaceSize, 0, itemPosition == parent.getAdapter().getItemCount() - 1 ? spaceSize : 0);
    }
}
