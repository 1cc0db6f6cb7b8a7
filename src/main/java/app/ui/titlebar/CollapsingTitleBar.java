/*
 * Manages a collapsing title and subtitle in a container. setTitle marks the title dirty, and
 * setSubtitle switches the title between one line and maxLines when singleLineWhenSubtitle is set.
 * fitTitleTextSize derives a text size from the views' measured heights. The dirty flag is set
 * here but never cleared, and the fitted size is returned rather than applied.
 */
package app.ui.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import miuix.appcompat.internal.view.CollapseTitleColorTransitionTextView;
import miuix.appcompat.internal.view.ColorTransitionTextView;

public final class CollapsingTitleBar {
    public boolean keepVisible;
    public boolean singleLineWhenSubtitle;
    public boolean titleDirty;

    public Context context;
    public LinearLayout container;
    public CollapseTitleColorTransitionTextView titleView;
    public ColorTransitionTextView subtitleView;

    public float maxTextSize;
    public float minTextSize;
    public float titleTextSize;
    /**
     * Line limit given back to the title when the subtitle is hidden and one-line mode ends.
     */
    public int maxLines;

    public CollapsingTitleTouchListener touchListener;

    public final void setContainerVisibility(int i) {
        // VISIBLE becomes INVISIBLE unless keepVisible is set, keeping the container's space;
        // other values pass through.
        if (keepVisible || i != View.VISIBLE) {
            container.setVisibility(i);
        } else {
            container.setVisibility(View.INVISIBLE);
        }
    }

    public final void setTitle(CharSequence title) {
        if (!TextUtils.equals(title, titleView.getText())) {
            titleView.setText(title);
            boolean enable = !TextUtils.isEmpty(title);
            container.setEnabled(enable);
            // Raised only when the text actually changes; setting the same title again leaves the
            // flag as it was.
            titleDirty = true;
        }
    }

    public final void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        boolean isEmpty = TextUtils.isEmpty(subtitle);
        int i;
        if (isEmpty) {
            i = View.GONE;
        } else {
            i = View.VISIBLE;
        }
        subtitleView.setVisibility(i);
        boolean titleInLimit = i == View.VISIBLE;
        if (titleView != null && singleLineWhenSubtitle) {
            // The getMaxLines checks make each switch happen once: a title already on one line is
            // not set again, and one above one line is not reset.
            if (titleInLimit && titleView.getMaxLines() > 1) {
                titleView.setSingleLine(true);
                titleView.setMaxLines(1);
            } else if (!titleInLimit && titleView.getMaxLines() == 1) {
                titleView.setSingleLine(false);
                titleView.setMaxLines(maxLines);
            }
        }
    }

    // Shrinks the text size until one line fits the height left beside the title, down to half the start size.
    public final float fitTitleTextSize() {
        int titleTextSizeLimit;
        float tempTextSize;
        TextPaint textPaint;
        int textHeight;
        Paint.FontMetrics fontMetrics;
        float tempTitleTextSize = titleTextSize;
        Resources resources = context.getResources();
        // Uses measured sizes, so it needs a measure pass first; before one every height is zero,
        // the difference is zero or less, and the start size comes back unchanged.
        titleTextSizeLimit = container.getMeasuredHeight() - titleView.getMeasuredHeight() - subtitleView.getPaddingTop() - subtitleView.getPaddingBottom();
        if (titleTextSizeLimit <= 0) {
            return tempTitleTextSize;
        }
        // Probes sizes on a copy of the subtitle's paint, so the subtitle view itself keeps its
        // text size.
        textPaint = new TextPaint(subtitleView.getPaint());
        textPaint.setTextSize(tempTitleTextSize);
        fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        tempTextSize = tempTitleTextSize / 2;
        float scaledDensity = resources.getDisplayMetrics().scaledDensity;
        // Each step drops the size by one scaledDensity. With a start size of 40, scaledDensity 3
        // and a height that never fits, the size runs 37, 34, … 22, 19 and stops at 19, one step
        // below the half of 20.
        while (textHeight > titleTextSizeLimit && tempTitleTextSize >= tempTextSize) {
            textPaint.setTextSize(tempTitleTextSize -= scaledDensity);
            fontMetrics = textPaint.getFontMetrics();
            textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        }
        return tempTitleTextSize;
    }
}
