/*
 * Invisible entry for the system share sheet that turns shared text into a favorite collection
 * request. onCreate runs the routing on a background thread and, once it returns, posts finish.
 * Routing needs CTA to pass and the favorite card to be enabled. It then pulls http links out of
 * the shared text and either starts the collecting service or shows a failure toast.
 */
package com.miui.personalassistant.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.util.FavoritePrefs;
import com.miui.personalassistant.favorite.util.RegexUtil;
import com.miui.personalassistant.favorite.util.ShareUtil;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.ThreadScheduler;
import com.miui.personalassistant.util.ToastUtil;

import miui.app.Activity;

public class ShareRouteActivity extends Activity {
    private static final String TAG = "ShareRouteActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // The application context is handed to the background work, so the routing and the toast
        // use it rather than the activity that is about to finish.
        final Context context = getApplicationContext();
        ThreadScheduler.<Void>runOnBackground(new Supplier<Void>() {
            @Override
            public Void get() {
                routeShare(context, intent);
                return null;
            }
        })
                .post(new Consumer<Void>() {
                    @Override
                    public void accept(Void unused) {
                        ShareRouteActivity.this.finish();
                    }
                });
    }

    private static void routeShare(Context context, Intent intent) {
        if (CardStatusUtil.getCTACardStatus(context)) {
            PALog.i(TAG, "cta is not allowed");
            return;
        }

        if (!FavoritePrefs.isFavoriteCardEnabled(context)) {
            PALog.w(TAG, "routeShare: favorite card closed, return");
            return;
        }

        if (intent == null) {
            PALog.w(TAG, "routeShare: intent null, return");
            return;
        }

        String content = intent.getStringExtra(Intent.EXTRA_TEXT);
        // No link found, including an absent EXTRA_TEXT that yields an empty result, shows a
        // failure toast instead of starting the service.
        String links = RegexUtil.getHttpString(content);
        PALog.d(TAG, "routeShare: url = " + links);

        if (TextUtils.isEmpty(links)) {
            ToastUtil.show(context, R.string.fav_share_fail);
        } else {
            // Unlike the broadcast receiver, this passes the extracted link string rather than the
            // intent, with the fixed system-share entry.
            ShareUtil.startCollectingService(context,
                    Constants.BUSINESS_TYPE_FAVORITE, Constants.ENTRY_SYSTEM_SHARE, links);
        }
    }
}
