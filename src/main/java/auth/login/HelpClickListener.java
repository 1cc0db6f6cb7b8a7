/*
 * On click, records a stat for the help tip and then opens the help centre page in the bridged web
 * view activity.
 */
package auth.login;

import android.view.View;

import com.miui.personalassistant.R;
import com.xiaomi.passport.ui.internal.LayoutWrapperActivity;
import com.xiaomi.passport.ui.internal.PassportJsbWebViewActivity;

public final class HelpClickListener implements View.OnClickListener {

    public final LayoutWrapperActivity activity;

    public HelpClickListener(LayoutWrapperActivity layoutWrapperActivity) {
        this.activity = layoutWrapperActivity;
    }

    @Override
    public final void onClick(View view) {
        LayoutWrapperActivity layoutWrapperActivity = this.activity;
        // The stat is recorded before the page starts, so it is counted even if starting the
        // activity throws.
        layoutWrapperActivity.recordStat(R.string.passport_stat_tip_any_page_click_need_help);
        layoutWrapperActivity.startActivity(PassportJsbWebViewActivity.createUrlIntent(layoutWrapperActivity, "https://account.example/helpcenter"));
    }
}
