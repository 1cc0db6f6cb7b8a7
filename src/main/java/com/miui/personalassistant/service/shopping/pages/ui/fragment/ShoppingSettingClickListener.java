package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;
import com.miui.personalassistant.utils.IntentUtils2;

/**
 * Type 0 expects a ShoppingSettingFragment and opens the statement page; any other type expects a
 * BaseAllaDorFragment.
 */
public final class ShoppingSettingClickListener implements View.OnClickListener {
    public final int type;
    public final Fragment fragment;

    public ShoppingSettingClickListener(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                IntentUtils2.openUrl(((ShoppingSettingFragment) this.fragment).getActivity(),
                        "https://static.assistant.example/widget/shopping-card-statement/index.html");
                return;
            default:
                {
                    BaseAllaDorFragment fragment = (BaseAllaDorFragment) this.fragment;
                    fragment.tryHideSoftInput();
                    View rootView = fragment.getRootView();
                    // When rootView is null, the soft input is still hidden, but the delayed
                    // follow-up is skipped.
                    if (rootView != null) {
                        // The follow-up is posted to run 300 ms after submitInput.
                        rootView.postDelayed(new com.miui.personalassistant.picker.business.stackedit.fragment.IndexedRunnable(fragment, 1), 300L);
                    }
                    return;
                }
        }
    }
}
