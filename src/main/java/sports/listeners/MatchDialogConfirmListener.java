/*
 * Dialog confirm handler that opens a destination and then dismisses the dialog. An empty or null
 * jumpUrl opens the market with the message through the fragment's activity. Otherwise the URL
 * opens as a new task from the stored activity.
 */
package sports.listeners;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment;
import com.miui.personalassistant.utils.IntentUtils2;

public final class MatchDialogConfirmListener implements DialogInterface.OnClickListener {

    public final String jumpUrl;
    public final SportsMatchFragment fragment;
    public final String message;
    public final FragmentActivity activity;

    public MatchDialogConfirmListener(String jumpUrl, SportsMatchFragment sportsMatchFragment, String message, FragmentActivity fragmentActivity) {
        this.jumpUrl = jumpUrl;
        this.fragment = sportsMatchFragment;
        this.message = message;
        this.activity = fragmentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // TextUtils.isEmpty treats null and "" the same, so both take the market branch.
        if (TextUtils.isEmpty(this.jumpUrl)) {
            IntentUtils2.openInMarket(this.fragment.getActivity(), this.message);
        } else {
            IntentUtils2.openUrlNewTask(this.activity, this.jumpUrl);
        }
        // The dismiss runs after either branch, so the dialog closes even when the URL path is
        // used.
        dialogInterface.dismiss();
    }
}
