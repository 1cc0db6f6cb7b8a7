/*
 * Decides whether a URL load should be overridden: it returns true for any URL that the static
 * PassportJsbWebViewActivity.isAllowedUrl check rejects. It is Parcelable but carries no state
 * through a parcel. writeToParcel writes nothing, and CREATOR rebuilds the object with the
 * no-argument constructor, so a copy has a null holder and overrides no URL.
 */
package com.xiaomi.passport.webview;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.airbnb.lottie.c_2;
import com.xiaomi.passport.ui.internal.PassportJsbWebViewActivity;

import java.util.List;

public class RedirectControlInterceptor implements UrlInterceptor {

    public static final Parcelable.Creator<RedirectControlInterceptor> CREATOR = new Parcelable.Creator<RedirectControlInterceptor>() {
        @Override
        public final RedirectControlInterceptor createFromParcel(Parcel parcel) {
            return new RedirectControlInterceptor();
        }

        @Override
        public final RedirectControlInterceptor[] newArray(int i) {
            return new RedirectControlInterceptor[i];
        }
    };
    public final c_2 activityHolder;

    public RedirectControlInterceptor(c_2 holder) {
        this.activityHolder = holder;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    // Intercepts every URL the hosting activity does not accept; without a holder nothing is intercepted.
    @Override
    public final boolean shouldOverrideUrl(Context context, String str) {
        c_2 holder = this.activityHolder;
        if (holder == null) {
            return false;
        }
        List<String> urls = PassportJsbWebViewActivity.urls;
        // The cast and the getClass() call throw only if holder.a is null or of another type. The
        // result itself comes only from the static isAllowedUrl.
        PassportJsbWebViewActivity passportJsbWebViewActivity = (PassportJsbWebViewActivity) holder.a;
        passportJsbWebViewActivity.getClass();
        return !PassportJsbWebViewActivity.isAllowedUrl(str);
    }

    @Override
    public final void release() {
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int i) {
    }

    public RedirectControlInterceptor() {
        this.activityHolder = null;
    }
}
