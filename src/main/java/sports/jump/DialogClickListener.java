package sports.jump;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.miui.personalassistant.utils.IntentUtils2;

/**
 * Dialog button handler that opens url through IntentUtils2.openUrl, or opens fallbackUrl in a
 * browser when url is missing; which button was pressed is ignored.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String fallbackUrl;
    public final String url;

    public DialogClickListener(String url, Activity activity, String fallbackUrl) {
        this.url = url;
        this.activity = activity;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // TextUtils.isEmpty treats null and "" alike, so both take the fallback path.
        if (TextUtils.isEmpty(this.url)) {
            IntentUtils2.openInBrowser(this.activity, this.fallbackUrl);
        } else {
            IntentUtils2.openUrl(this.activity, this.url);
        }
    }
}
