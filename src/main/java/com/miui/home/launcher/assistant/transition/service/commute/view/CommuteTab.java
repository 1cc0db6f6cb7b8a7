/*
 * Builds one tab of the commute card, taking the label from the caller and the text size and the
 * selected and unselected colors from resources when the tab is created.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.content.Context;
import android.content.res.Resources;

import com.miui.home.launcher.assistant.transition.widget.TabLayout;
import com.miui.internal.R;

public class CommuteTab extends TabLayout.Tab {
    public CommuteTab(Context context, String text) {
        this.text = text;
        Resources resources = context.getResources();
        textSize = resources.getDimensionPixelSize(R.dimen.sp_15);
        selectColor = resources.getColor(R.color.app_common_blue);
        unSelectColor = resources.getColor(R.color.app_template_title_txt_alpha_40);
    }
}
