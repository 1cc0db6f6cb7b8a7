/*
 * Supplies a deferred result picked by kind. Kind 0 returns the company list JSON loaded for an
 * ExpressCompanySelectFragment. Any other kind treats the target as a Context and runs a one-time
 * step that stores the user's followed sports content, then returns Unit.
 */
package com.miui.personalassistant.service.express.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Supplier;

import com.miui.personalassistant.service.sports.datasource.SportsRequestHelper;
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper;
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider;
import com.miui.personalassistant.utils.FileUtil;
import com.miui.personalassistant.utils.PreferenceUtils;
import kotlin.Unit;
import prefs.DataStoreWriter;

public final class FragmentSupplier implements Supplier {
    public final int kind;
    public final Object target;

    public FragmentSupplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return ExpressCompanySelectFragment.loadCompanyListJson((ExpressCompanySelectFragment) this.target);
            default:
                Context context = (Context) this.target;
                // Runs before getFollowedGameIds reads from the same helper.
                SportsStorageHelper.initIfNeeded(context);
                // The flag defaults to true, so the step is attempted until it is cleared.
                if (PreferenceUtils.preferences.getBoolean("first_upgrade_leisu", true)) {
                    int[] followedIds = SportsStorageHelper.getFollowedGameIds();
                    String cachedContent = FileUtil.readFile(context.getApplicationContext().getCacheDir().getAbsolutePath() + "/sports_cache");
                    // The flag is cleared only when a non-empty sports cache file exists or some
                    // game is followed. With neither, the flag stays true and the check repeats on
                    // the next call.
                    if (!TextUtils.isEmpty(cachedContent) || followedIds.length != 0) {
                        // Holds the SportsWidgetProvider.Companion lock across both writes. The
                        // content is written before the flag is cleared.
                        synchronized (SportsWidgetProvider.Companion) {
                            Log.i("SportsWidgetProvider", "onSportsWidgetFirstUpdateToLeisu");
                            DataStoreWriter.putString("remind_sports_user_follow_content",
                                    SportsRequestHelper.getFollowContent(context, followedIds));
                            DataStoreWriter.putBoolean("first_upgrade_leisu", false);
                        }
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
