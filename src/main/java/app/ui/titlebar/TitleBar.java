/*
 * Sets title and subtitle text on a container of two text views, with no text-size handling. An
 * empty title disables the container, and an empty subtitle hides its view.
 */
package app.ui.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import miuix.appcompat.internal.view.ColorTransitionTextView;

public final class TitleBar {
    public boolean keepVisible;
    public TitleTouchListener touchListener;
    public Context context;
    public LinearLayout container;
    public ColorTransitionTextView titleView;
    public ColorTransitionTextView subtitleView;

    public final void setContainerVisibility(int i) {
        // Unless keepVisible is set, VISIBLE becomes INVISIBLE, keeping the container's space;
        // other values pass through.
        if (!keepVisible && i == View.VISIBLE) {
            container.setVisibility(View.INVISIBLE);
        } else {
            container.setVisibility(i);
        }
    }

    public final void setTitle(CharSequence title) {
        // The text is set on every call, even when unchanged, unlike the auto-size and collapsing
        // title bars.
        titleView.setText(title);
        boolean enable = !TextUtils.isEmpty(title);
        container.setEnabled(enable);
    }

    public final void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        boolean isEmpty = TextUtils.isEmpty(subtitle);
        subtitleView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }
}
