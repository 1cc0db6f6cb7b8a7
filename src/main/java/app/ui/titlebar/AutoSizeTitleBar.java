/*
 * Drives a title view and a subtitle view inside a container, and switches the title to a separate
 * text-size dimension whenever the subtitle has text. setTitle and setSubtitle both end by
 * recomputing that size, so it follows whichever text changed last.
 */
package app.ui.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.personalassistant.R;

import miuix.appcompat.internal.view.ColorTransitionTextView;

public final class AutoSizeTitleBar {
    public boolean keepVisible;

    public Context context;
    public LinearLayout container;
    public ColorTransitionTextView titleView;
    public ColorTransitionTextView subtitleView;

    public final void setContainerVisibility(int i) {
        // Unless keepVisible is set, a VISIBLE request becomes INVISIBLE, so the container keeps
        // its layout space but is not drawn; GONE and INVISIBLE pass through unchanged.
        if (keepVisible || i != View.VISIBLE) {
            container.setVisibility(i);
        } else {
            container.setVisibility(View.INVISIBLE);
        }
    }

    public final void setTitle(CharSequence title) {
        // Only a changed title updates text and enabled state; a non-empty one also makes the
        // title and container VISIBLE, overriding any INVISIBLE set by setContainerVisibility.
        if (!TextUtils.equals(title, titleView.getText())) {
            titleView.setText(title);
            boolean enable = !TextUtils.isEmpty(title);
            container.setEnabled(enable);
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
            }
        }
        updateTitleTextSize();
    }

    public final void updateTitleTextSize() {
        int sizeRes = R.dimen.miuix_appcompat_medium_title_text_size;
        // If either view is missing, the title keeps its current text size.
        if (titleView == null || subtitleView == null) {
            return;
        }
        if (!TextUtils.isEmpty(subtitleView.getText())) {
            sizeRes = R.dimen.miuix_appcompat_medium_title_text_size_with_subtitle;
        }
        float textSize = context.getResources().getDimension(sizeRes);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public final void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        boolean isEmpty = TextUtils.isEmpty(subtitle);
        subtitleView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        updateTitleTextSize();
    }
}
