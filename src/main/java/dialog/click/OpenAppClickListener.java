package dialog.click;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.miui.personalassistant.utils.IntentUtils2;

public final class OpenAppClickListener implements DialogInterface.OnClickListener {
    public final String deepLink;
    public final Activity activity;
    public final String packageName;

    public OpenAppClickListener(String deepLink, Activity activity, String packageName) {
        this.deepLink = deepLink;
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(deepLink)) {
            IntentUtils2.openUrlNewTask(activity, deepLink);
        } else {
            IntentUtils2.openInMarket(activity, packageName);
        }
    }
}
