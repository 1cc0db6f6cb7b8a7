/*
 * A single click listener class serves three kinds of target, chosen by an integer action code.
 * Action 0 sends a back press to the sticker fragment's activity. Action 1 forwards the clicked
 * view's Shortcut tag to the view holder's click callback. Any other code fires the loading view's
 * button listener. The target passed in must have the type its action expects, or the cast in
 * onClick throws ClassCastException.
 */
package com.miui.personalassistant.maml.edit;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.miui.personalassistant.database.entity.shortcut.Shortcut;
import com.miui.personalassistant.service.zalneza.web.WebViewLoadingView;
import com.miui.personalassistant.service.shortcut.page.index.ShortcutAdapter;

public final class MultiClickListener implements View.OnClickListener {
    public final int action;      // 0=MamlSelectStickersFragment, 1=ShortcutViewHolder, otherwise WebViewLoadingView
    public final Object target;      // MamlSelectStickersFragment / ShortcutViewHolder / WebViewLoadingView

    public MultiClickListener(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Any value other than 0 or 1, negatives included, goes to the default branch.
        switch (this.action) {
            case 0: {
                MamlSelectStickersFragment fragment = (MamlSelectStickersFragment) this.target;
                ComponentActivity componentActivity = fragment.getActivity();
                // getActivity returns null while the fragment is not attached, and the click is
                // then ignored.
                if (componentActivity != null) {
                    componentActivity.onBackPressed();
                }
                break;
            }

            case 1: {
                // target is ShortcutViewHolder
                ShortcutAdapter.ShortcutViewHolder holder = (ShortcutAdapter.ShortcutViewHolder) this.target;
                Object tag = view.getTag();

                Shortcut shortcut;
                // Clicks on views whose tag is missing or is not a Shortcut do nothing.
                if (tag != null && tag instanceof Shortcut) {
                    shortcut = (Shortcut) tag;
                    holder.clickCallback.onShortcutClick(shortcut);
                }
                break;
            }

            default: {
                // target is WebViewLoadingView
                WebViewLoadingView webView = (WebViewLoadingView) this.target;
                WebViewLoadingView.OnClickListener listener = webView.buttonClickListener;
                // The button listener may be unset, and the click then does nothing.
                if (listener != null) {
                    listener.onClick();
                }
                break;
            }
        }
    }
}
