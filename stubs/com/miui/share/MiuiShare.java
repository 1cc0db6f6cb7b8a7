// Stand-in for the share library's com.miui.share.MiuiShare: shows the share chooser for an intent.
// The library's own WeChat/Weibo channels (keys in the config bundle) are not here; the platform
// chooser lists the apps that take the intent.
package com.miui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class MiuiShare {
    private MiuiShare() {
    }

    public static void showShareChooser(Context context, Intent intent, Bundle config) {
        Intent chooser = Intent.createChooser(intent, intent.getStringExtra(Intent.EXTRA_SUBJECT));
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
