/*
 * A Parcelable hook that says, for each URL, whether its loading is overridden, plus a release
 * step.
 */
package com.xiaomi.passport.webview;

import android.content.Context;
import android.os.Parcelable;

public interface UrlInterceptor extends Parcelable {
    void release();

    boolean shouldOverrideUrl(Context context, String str);
}
