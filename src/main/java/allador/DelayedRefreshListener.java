/*
 * On click, hides the soft keyboard, then posts a PaneActionRunnable built from the fragment with
 * argument 4 onto the fragment's content view, to run 300 ms later.
 */
package allador;

import android.view.View;

import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;

public final class DelayedRefreshListener implements View.OnClickListener {
    public final BaseAllaDorFragment fragment;

    public DelayedRefreshListener(BaseAllaDorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.hideSoftInput();
        View view2 = this.fragment.contentView;
        // Without a content view nothing is posted, although the keyboard has already been hidden.
        if (view2 != null) {
            view2.postDelayed(
                    new com.miui.launcher.overlay.server.pane.PaneActionRunnable(
                            this.fragment, 4), 300L
            );
        }
    }
}
