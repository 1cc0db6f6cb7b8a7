/*
 * Receives collection broadcasts and, on a background thread, decides whether to hand the intent
 * to the collecting service as a shopping or a favorite item. A series of global checks must pass
 * first. Next the entry point is derived from the extras and the source package is read from the
 * matchComponent extra. The shopping route is tried first, and the favorite route only applies to
 * packages outside the shopping-compat list. Each route also needs its card enabled and a
 * per-package switch on.
 */
package com.miui.personalassistant.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.util.FavoritePrefs;
import com.miui.personalassistant.favorite.util.ShareUtil;
import com.miui.personalassistant.shopping.util.ShoppingPrefs;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;

public class FavoriteReceiver extends BroadcastReceiver {
    private static final String TAG = "FavoriteReceiver";

    /**
     * Assigned on every broadcast before the background task starts; the two switch helpers read
     * it from that task.
     */
    private Context mContext;

    public void onReceive(final Context context, final Intent intent) {
        mContext = context;
        ThreadDispatcher.runInBackground(new Runnable() {
            public void run() {
                // Checks run in this order: assistant enabled, CTA status, not mid delete-all,
                // intent present, extras present. The first one that fails drops the broadcast
                // with a warning.
                if (!Util.isOpenPersonalAssistant(context)) {
                    PALog.w(TAG, "onReceive: personal assistant close");
                    return;
                }
                if (CardStatusUtil.getCTACardStatus(context)) {
                    PALog.w(TAG, "onReceive: cta not pass");
                    return;
                }
                if (FavoritePrefs.isDeletingAllFavorite(context)) {
                    PALog.w(TAG, "onReceive: deleting all");
                    return;
                }
                if (intent == null) {
                    PALog.w(TAG, "onReceive: intent null");
                    return;
                }
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    PALog.w(TAG, "onReceive: bundle null");
                    return;
                }
                int entry = getEntry(intent);
                String action = intent.getAction();
                String matchComponent = bundle.getString(Constants.MATCH_COMPONENT);

                String packageName = Util.getPackageFromComponent(matchComponent);

                boolean compatWithShopping = isShoppingCompat(packageName);
                // Shopping wins. For example, a compat-list package that sends the favorite action
                // goes to shopping when the shopping card and its switch are on. Otherwise it is
                // dropped, because the favorite branch excludes compat packages.
                if ((Constants.ACTION_SHOPPING.equals(action) || compatWithShopping)
                        && ShoppingPrefs.isShoppingCardEnabled(context)
                        && supportShoppingSwitch(packageName)) {
                    ShareUtil.startCollectingService(context, Constants.BUSINESS_TYPE_SHOPPING, entry, intent);
                    return;
                }

                if (Constants.ACTION_FAVORITE.equals(action) && !compatWithShopping
                        && FavoritePrefs.isFavoriteCardEnabled(context)
                        && supportFavSwitch(packageName)) {
                    ShareUtil.startCollectingService(context, Constants.BUSINESS_TYPE_FAVORITE, entry, intent);
                }
            }
        });
    }

    /**
     * Example: favByHack=true gives 2, whatever the bundles extra holds. Without it, a bundles
     * list of two items gives 4, and a missing or empty list gives 3.
     */
    private int getEntry(Intent intent) {
        boolean isHack = intent.getBooleanExtra(Constants.FAV_HACK, false);
        if (isHack) {
            return Constants.ENTRY_CONTENT_CATCHER;
        }
        ArrayList parcelArrays = intent.getParcelableArrayListExtra(Constants.BUNDLES);
        return (parcelArrays == null || parcelArrays.size() <= 0)
                ? Constants.ENTRY_OLD_PLATFORM
                : Constants.ENTRY_NEW_PLATFORM;
    }

    /**
     * Exact, case-sensitive match against the compat package list.
     */
    private boolean isShoppingCompat(String pkg) {
        for (String s : com.miui.personalassistant.shopping.util.Constants.SHOPPING_PACKAGES_COMPAT) {
            if (s.equals(pkg))
                return true;
        }
        return false;
    }

    /**
     * Per-package int preference keyed "catcher_" plus the package; the stored value must be
     * exactly 1, which is also the default when nothing is stored. A null package builds the key
     * "catcher_null".
     */
    private boolean supportFavSwitch(String packageName) {
        return PAPreference.getInt(mContext, "catcher_" + packageName, 1) == 1;
    }

    /**
     * Four packages each have their own boolean preference that defaults to true. The last listed
     * package is always refused, and every other package, null included, is allowed.
     */
    private boolean supportShoppingSwitch(String packageName) {
        if ("com.taobao.taobao".equals(packageName)) {
            return PrefUtil.getBoolean(mContext, "key_shopping_taobao", true);
        }
        if ("com.tmall.wireless".equals(packageName)) {
            return PrefUtil.getBoolean(mContext, "key_shopping_tmall", true);
        }
        if ("com.jingdong.app.mall".equals(packageName)) {
            return PrefUtil.getBoolean(mContext, "key_shopping_jingdong", true);
        }
        if ("com.xiaomi.shop".equals(packageName)) {
            return PrefUtil.getBoolean(mContext, "key_shopping_mishop", true);
        }
        else return !"com.xunmeng.pinduoduo".equals(packageName);
    }
}
