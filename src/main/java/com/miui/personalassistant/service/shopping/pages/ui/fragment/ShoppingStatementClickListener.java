/*
 * Opens the shopping card statement web page from the setting fragment's activity when the view is
 * tapped.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import android.view.View;

import com.miui.personalassistant.utils.IntentUtils2;

public final class ShoppingStatementClickListener implements View.OnClickListener {
    public final ShoppingSettingFragment fragment;

    public ShoppingStatementClickListener(ShoppingSettingFragment shoppingSettingFragment) {
        this.fragment = shoppingSettingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The address is fixed; a fragment that is not attached passes a null activity.
        IntentUtils2.openUrl(this.fragment.getActivity(), "https://static.assistant.example/widget/shopping-card-statement/index.html");
    }
}
