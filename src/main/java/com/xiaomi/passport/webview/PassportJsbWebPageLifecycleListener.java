/*
 * Parcelable listener whose single hook receives the PassportJsbWebViewActivity whose page is
 * ready.
 */
package com.xiaomi.passport.webview;

import android.os.Parcelable;

import com.xiaomi.passport.ui.internal.PassportJsbWebViewActivity;

public interface PassportJsbWebPageLifecycleListener extends Parcelable {
    void onPageReady(PassportJsbWebViewActivity passportJsbWebViewActivity);
}
