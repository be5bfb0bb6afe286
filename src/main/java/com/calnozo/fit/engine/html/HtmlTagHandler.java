/*
 * Handles two custom tags that Html passes on during parsing: title and dot. An opening tag pushes
 * the current text length onto a stack, and the matching closing tag pops it to find where the
 * enclosed text starts. Title text gets a pixel size converted from dp, a color, bold style and a
 * condensed sans-serif typeface. A dot tag inserts a space carrying a bullet image, which DotSpan
 * draws centred in the line. Because of the stack, tags can nest, and each closing tag pairs with
 * the latest unclosed one.
 */
package com.calnozo.fit.engine.html;

import absworkout.butt.homeworkout.fitness.loseweight.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import com.calnozo.fit.utils.DensityUtils;
import com.calnozo.fit.utils.LogUtils;

import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * @description TagHandler用于处理HTML中自定义tag
 */

public class HtmlTagHandler implements Html.TagHandler {
    private Context context;
    /**
     * A closing tag with no matching opening tag makes pop throw EmptyStackException.
     */
    private Stack<Integer> tagStack = new Stack<>();
    private int titleSize;
    private int titleColor;

    public HtmlTagHandler(Context context, int titleSizeDp, int titleColor) {
        this.context = context;
        // The dp value is converted to pixels once, at construction, because AbsoluteSizeSpan
        // takes pixels here.
        titleSize = DensityUtils.dpToPx(titleSizeDp);
        this.titleColor = titleColor;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader) {
        LogUtils.debug("handleTag", tag + ' ' + opening + ' ' + editable.length());
        // Any other tag name falls through the switch and is ignored.
        switch (tag.toLowerCase()) {
            case "title":
                if (opening) {
                    tagStack.push(editable.length());
                } else {
                    int start = tagStack.pop();
                    int end = editable.length();
                    // Exclusive-exclusive spans keep text appended after the closing tag from
                    // taking on the title styling.
                    editable.setSpan(new AbsoluteSizeSpan(titleSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.setSpan(new ForegroundColorSpan(titleColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.setSpan(new TypefaceSpan("sans-serif-condensed"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            case "dot":
                if (opening) {
                    tagStack.push(editable.length());
                } else {
                    int start = tagStack.pop();
                    // The inserted space carries the dot image, so the span covers that one
                    // character and the enclosed text, shifted right by one, stays readable.
                    editable.insert(start, " ");
                    editable.setSpan(new DotSpan(context, R.drawable.introduction_dot), start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                break;
        }
    }

    private class DotSpan extends ImageSpan {
        DotSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            // Centres the image between top and bottom. Example: top 0, bottom 40 and image bottom
            // 20 give (40 - 0 - 20) / 2 + 0 = 10, so the image is drawn 10 px below the line top.
            int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt txtMetrics = paint.getFontMetricsInt();
                int txtHeight = txtMetrics.bottom - txtMetrics.top;
                int imgHeight = rect.bottom - rect.top;
                // Example: image height 24 and text height 40 give transY = 12 - 10 = 2 and ascent
                // = -(12 + 10) = -22, so the line spans 24 px, the image's height, with its
                // baseline slightly above the image's bottom.
                int transY = imgHeight / 2 - txtHeight / 4;
                fm.ascent = -((imgHeight / 2) + (txtHeight / 4));
                fm.top = fm.ascent;
                fm.bottom = transY;
                fm.descent = transY;
            }
            // The reported width is the bounds' right edge, which is the image width when the
            // bounds start at 0.
            return rect.right;
        }
    }
}
