/*
 * Draws a horizontal bar split into equal-width sections, one per entry of the block list, with a
 * fixed gap between them. The host gives the block counts with setSectionBlockList and then
 * reports the current 1-based section and the blocks done in it with updateProgress. Each call
 * invalidates the view, and onDraw recomputes every section's fill from those two values.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 多段式进度条：每个动作一段，段长为该动作的块数（秒数或次数）
 */
public class MultiSectionProgressBar extends View {
    /**
     * Gap between sections, in pixels.
     */
    private static final int GAP = 4;
    private List<Float> sectionBlockList = new ArrayList<>();
    /**
     * 当前段，从1开始
     */
    private int section;
    /**
     * 当前段内已完成的块数
     */
    private int sectionBlockIndex;
    private final Paint backgroundPaint = new Paint();
    private final Paint progressPaint = new Paint();

    public MultiSectionProgressBar(Context context) {
        this(context, null);
    }

    public MultiSectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setColor(Color.parseColor("#FF9800"));
    }

    public void setSectionBlockList(List<Float> blocks) {
        // The given list is kept as is, not copied. Null becomes an empty list, so onDraw draws
        // nothing.
        sectionBlockList = blocks == null ? new ArrayList<Float>() : blocks;
        invalidate();
    }

    /**
     * @param section  1-based section
     * @param progress blocks done inside that section
     */
    public void updateProgress(int section, int progress) {
        this.section = section;
        this.sectionBlockIndex = progress;
        invalidate();
    }

    public int getSectionBlockIndex() {
        return sectionBlockIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = sectionBlockList.size();
        if (count == 0) {
            return;
        }
        // Width left after the gaps, shared equally: a 400 px view with 3 sections gives (400 - 8)
        // / 3 ≈ 130.7 px each.
        float width = (getWidth() - GAP * (count - 1)) / (float) count;
        for (int i = 0; i < count; i++) {
            float left = i * (width + GAP);
            canvas.drawRect(left, 0, left + width, getHeight(), backgroundPaint);
            float blocks = sectionBlockList.get(i);
            // Sections before the current one are full and later ones empty. The current one is
            // done/blocks, capped at 1: section 2 with 10 blocks and 4 done fills the second
            // section to 0.4. A section with 0 or fewer blocks stays empty, so there is no
            // division by zero. Section 0, the starting value, leaves every section empty.
            float percent = i + 1 < section ? 1 : i + 1 > section || blocks <= 0 ? 0 : Math.min(1, sectionBlockIndex / blocks);
            canvas.drawRect(left, 0, left + width * percent, getHeight(), progressPaint);
        }
    }
}
