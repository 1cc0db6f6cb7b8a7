/*
 * Catches a web-view URL that carries a code query parameter, as a social sign-in redirect does.
 * It hands that code back as the result of the hosting activity and closes the activity. The
 * interceptor holds no state, so parceling writes nothing and unparceling builds a fresh instance.
 */
package com.xiaomi.passport.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.passport.webview.UrlInterceptor;

public class SNSCodeUrlInterceptor implements UrlInterceptor {
    /**
     * Reads nothing from the parcel, to match writeToParcel, which writes nothing.
     */
    public static final Parcelable.Creator<SNSCodeUrlInterceptor> CREATOR =
            new Parcelable.Creator<SNSCodeUrlInterceptor>() {
                @Override
                public SNSCodeUrlInterceptor createFromParcel(Parcel source) {
                    return new SNSCodeUrlInterceptor(0);
                }

                @Override
                public SNSCodeUrlInterceptor[] newArray(int size) {
                    return new SNSCodeUrlInterceptor[size];
                }
            };

    public SNSCodeUrlInterceptor() {
    }

    // used by CREATOR; the parcel carries no state
    public SNSCodeUrlInterceptor(int i) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public final boolean shouldOverrideUrl(Context ctx, String strUrl) {
        Uri uri = Uri.parse(strUrl);
        // For a URL ending in ?code=ab12 this yields ab12. With no code parameter it is null, and
        // false lets the URL load as usual.
        String codeStr = uri.getQueryParameter("code");
        if (codeStr != null) {
            // sns login return
            Intent data = new Intent();
            data.putExtra("code", codeStr);
            // When the context is not an Activity, no result is delivered, yet true is still
            // returned, so the URL counts as handled.
            if (ctx instanceof Activity) {
                Activity act = (Activity) ctx;
                act.setResult(Activity.RESULT_OK, data);
                act.finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public final void release() {

    }
}
