/*
 * Helpers for the surround feature: opening a Meituan link, launching the favorites screen, and
 * formatting prices as whole numbers. startMeituan prefers the installed Meituan app and falls
 * back to opening a URL in the browser.
 */
package com.miui.personalassistant.surround;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.surround.favorite.FavoriteActivity;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.Utils;

import java.text.DecimalFormat;

public final class SurroundUtils {
  private static final String TAG = "SurroundUtils";

  public static boolean startMeituan(Context context, String deepLink, String url) {
    PALog.d(TAG, "startMeituan deepLink=" + deepLink + ", url=" + url);
    // The deep link is tried only when it is non-empty, the app is installed and the intent
    // resolves; otherwise control falls through to the URL.
    if (!TextUtils.isEmpty(deepLink) && Utils.isInstalled(context, SurroundConstants.PKG_NAME_MEITUAN)) {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(deepLink));
      // Setting the package keeps the deep link from being handled by another app.
      intent.setPackage(SurroundConstants.PKG_NAME_MEITUAN);
      intent.setFlags(335544320);
      if (IntentUtil.canResolveIntent(context, intent)) {
        PALog.i(TAG, "start Meituan app");
        context.startActivity(intent);
        return true;
      }
      PALog.w(TAG, "startMeituan intent can't resolve." + intent);
    }
    if (TextUtils.isEmpty(url)) {
      ToastUtil.show(context, R.string.app_surround_start_meituan_fail);
      return false;
    } else {
      Util.openInBrowser(context, url);
      return true;
    }
  }

  public static void startSurroundFavoriteActivity(Context context) {
    Intent intent = new Intent(context, FavoriteActivity.class);
    intent.setFlags(268468224);
    Util.startActivity(context, intent);
  }

  public static String formatPrice(double d) {
    // The pattern 0 drops decimals and rounds half-even by default, so 12.5 gives 12 and 13.5
    // gives 14.
    return new DecimalFormat("0").format(d);
  }
}
