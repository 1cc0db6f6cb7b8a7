/*
 * Exposes a call-only content provider that shares a URL to WeChat, gated by a CTA consent check.
 * call stores the request extras. For method_dynamic_island_share, it then checks
 * CtaStatusUtil.isNotAgreed and either posts a toast through the handler or shares at once.
 * onToastClicked opens a CTA dialog. Agreeing there runs the share again with the stored extras,
 * while onCtaDisagreed shows a failure toast. One WindowToast is created lazily and reused, and
 * query, insert, update and delete do nothing.
 */
package com.miui.personalassistant.picker.business.imagetext.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.view.DispatchRunnable;
import com.miui.personalassistant.picker.views.WindowToast;
import com.miui.personalassistant.utils.AppLogger;

import java.lang.ref.WeakReference;

public class WXShareContentProvider
extends ContentProvider {
    private static final String TAG = "WXShareContentProvider";
    private static final String METHOD_DYNAMIC_ISLAND_SHARE = "method_dynamic_island_share";
    /**
     * Holds the latest call's extras so a later CTA agreement can share with them; each call
     * overwrites it.
     */
    private Bundle mExtras;
    private InnerHandler mInnerHandler = new InnerHandler(this);
    /**
     * Created lazily on the first toast and then reused, so its context is the one from the first
     * showCTAToast call.
     */
    private WindowToast mWindowToast;

    @Override
    public boolean onCreate() {
        boolean bl = AppLogger.debugEnabled;
        Log.i(TAG, "onCreate.");
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] stringArray, @Nullable String string, @Nullable String[] stringArray2, @Nullable String string2) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String string, @Nullable String[] stringArray) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String string, @Nullable String[] stringArray) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String string, @Nullable String string2, @Nullable Bundle bundle) {
        // Extras are stored before validation, so a null bundle also clears any extras kept for a
        // pending CTA result.
        this.mExtras = bundle;
        Context context = this.getContext();
        if (bundle == null || context == null) {
            boolean bl = AppLogger.debugEnabled;
            Log.e(TAG, "call: extras or context is null!");
            return super.call(string, string2, null);
        }
        Log.d(TAG, "call: method = " + string);
        // Any other method name skips the share logic and goes straight to the superclass call.
        if (string.equals(METHOD_DYNAMIC_ISLAND_SHARE)) {
            Boolean ctaWelcome = CtaDialogManager.ctaWelcome;
            // The toast branch runs when isNotAgreed returns false; a true result shares at once
            // with the stored extras.
            if (!CtaDialogManager.CtaStatusUtil.isNotAgreed(context)) {
                boolean bl = AppLogger.debugEnabled;
                Log.i(TAG, "call: isCTAGrant is false");
                // The toast is shown on the thread that created the handler
                this.mInnerHandler.post(() -> this.showCTAToast(context));
            } else {
                this.toWXShare(context, this.mExtras);
            }
        }
        // Both branches return whatever the base ContentProvider.call returns for the same method
        // and extras.
        return super.call(string, string2, bundle);
    }

    private void toWXShare(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            boolean bl = AppLogger.debugEnabled;
            Log.i(TAG, "toWXShare: context or extras is null");
            return;
        }
        try {
            boolean bl = AppLogger.debugEnabled;
            Log.i(TAG, "toWXShare: ");
            String string = bundle.getString("shareAppTitle");
            String string2 = bundle.getString("shareAppMessage");
            String string3 = bundle.getString("shareAppURL");
            // A missing shareAppScene reads as 0.
            int n = bundle.getInt("shareAppScene", 0);
            byte[] byArray = bundle.getByteArray("shareAppMessageIcon");
            // A non-null icon array prints as its default object string, not its bytes, so the log
            // only shows whether an icon is present.
            String string4 = "wx share content provider called: {shareAppTitle:" + string + ", shareAppMessage " + string2 + ", shareAppURL " + string3 + ", shareAppScene " + n + ", shareAppMessageIcon " + (byArray == null ? " is null " : byArray) + '}';
            Log.i(TAG, string4);
            // A null or empty URL ends the share; title, message and icon may be null and are
            // passed on as they are.
            if (TextUtils.isEmpty(string3)) {
                Log.e(TAG, "toWXShare: shareAppURL is null!");
                return;
            }
            ShareUtilKt.shareUrlToWeChat(context, string3, string, string2, byArray, n);
        }
        catch (Exception exception) {
            boolean bl = AppLogger.debugEnabled;
            Log.e(TAG, "toWXShare err.", exception);
        }
    }

    public void showCTAToast(Context context) {
        this.showCTAToast(context, context.getString(R.string.pa_wx_share_app_cta_pre), context.getString(R.string.pa_picker_order_go_to_allow_cta));
    }

    private void showCTAToast(Context context, String string, String string2) {
        // The toast is reused across calls, so ShareToastClickListener stays bound to the first
        // context passed in.
        if (this.mWindowToast == null) {
            this.mWindowToast = new WindowToast(context, new ShareToastClickListener(this, context));
        }
        WindowToast windowToast = this.mWindowToast;
        try {
            // isShowing is static, so a toast already visible from any WindowToast blocks this
            // one; the request is dropped, not queued.
            if (WindowToast.isShowing) {
                boolean bl = AppLogger.debugEnabled;
                Log.i("WindowToast", "showPopup: isShowing");
                return;
            }
            windowToast.contentView.setText(string);
            windowToast.contentView.setColorText(string2);
            WindowManager.LayoutParams layoutParams = windowToast.layoutParams;
            // Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
            layoutParams.gravity = 81;
            windowToast.windowManager.addView(windowToast.view, layoutParams);
            boolean bl = AppLogger.debugEnabled;
            Log.i("WindowToast", "showPopup: addView");
            windowToast.view.requestFocus();
            // The flag is set only after addView succeeds, so a failed addView leaves it clear for
            // the next attempt.
            WindowToast.isShowing = true;
            windowToast.view.postDelayed(windowToast.animationListener, 4000L);
        }
        catch (Exception exception) {
            boolean bl = AppLogger.debugEnabled;
            Log.e("WindowToast", "showPopup: ", exception);
        }
    }

    private void showCTA(Context context) {
        // A new CtaDialogManager is built each time; agreement goes through ShareRunnable kind 0
        // to onCtaAgreed.
        CtaDialogManager ctaDialogManager = new CtaDialogManager();
        ctaDialogManager.setOnAgree(new ShareRunnable(this, 0));
        ctaDialogManager.setOnDisagree(new DispatchRunnable(this, 1));
        ctaDialogManager.start(context);
    }

    private void onCTAResult(boolean bl) {
        Context context = this.getContext();
        // Without a context, nothing is shown or shared for either result.
        if (context == null) {
            boolean bl2 = AppLogger.debugEnabled;
            Log.w(TAG, "onCTAResult:context is null");
            return;
        }
        if (bl) {
            boolean bl3 = AppLogger.debugEnabled;
            Log.i(TAG, "onCTAResult: isAgree to WXShare");
            // Agreement reuses the extras stored by the most recent call.
            this.toWXShare(context, this.mExtras);
            return;
        }
        // Any other result shows the failure text through the same single toast, which the
        // isShowing check may suppress.
        this.showCTAToast(context, context.getString(R.string.pa_wx_share_fail_cta_pre), context.getString(R.string.pa_picker_order_go_to_allow_cta));
    }

    private void ctaAccepted() {
        this.onCTAResult(true);
    }

    private void ctaDeclined() {
        this.onCTAResult(false);
    }

    private void ctaToastClicked(Context context) {
        boolean bl = AppLogger.debugEnabled;
        Log.i(TAG, "showCTAToast: click");
        this.showCTA(context);
    }

    // Entry points for the CTA callbacks and the toast click listener
    public static void onCtaDisagreed(WXShareContentProvider provider) {
        provider.ctaDeclined();
    }

    public static void onToastClicked(WXShareContentProvider provider, Context context) {
        provider.ctaToastClicked(context);
    }

    public static void onCtaAgreed(WXShareContentProvider provider) {
        provider.ctaAccepted();
    }

    /**
     * InnerHandler holds its provider through a WeakReference, and its implicit super() binds it
     * to the Looper of the thread that constructs it.
     */
    public static class InnerHandler
    extends Handler {
        private final WeakReference<WXShareContentProvider> reference;

        public InnerHandler(WXShareContentProvider wXShareContentProvider) {
            this.reference = new WeakReference<WXShareContentProvider>(wXShareContentProvider);
        }
    }
}
