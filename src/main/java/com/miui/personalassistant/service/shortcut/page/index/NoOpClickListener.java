/*
 * Ignores every click; attaching it still makes the view clickable.
 */
package com.miui.personalassistant.service.shortcut.page.index;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {}
}
