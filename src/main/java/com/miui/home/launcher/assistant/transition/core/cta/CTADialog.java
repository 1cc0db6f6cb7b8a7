/*
 * Runs a first-use consent flow and, once consent exists or is given, hands control to a
 * caller-supplied callback. startCTA reads a stored status flag to decide whether consent is still
 * needed. On newer systems it launches the security center's permission declaration screen; on
 * older ones it shows a locally built alert dialog. Either path ends in ctaSure or ctaCancel.
 * ctaSure records consent and enables cards off the main thread, then requests location
 * permission; the permission result leads to afterCTA, which hides the consent background and
 * calls the callback. The view and callback saved by startCTA, plus the showing flag, are the
 * state these asynchronous steps share.
 */
package com.miui.home.launcher.assistant.transition.core.cta;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.ui.AssistHolderContentView;
import com.miui.home.launcher.assistant.util.ExpressUtil;
import com.miui.internal.R;
import com.miui.personalassistant.utils.SystemUiManager;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.util.FavoritePrefs;
import com.miui.personalassistant.shopping.util.ShoppingPrefs;
import com.miui.personalassistant.ui.PermissionRequestActivity;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.Constants;
import com.miui.personalassistant.util.ContentCatcherUtil;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.RuntimePermissionsUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miui.app.AlertDialog;

/**
 * Show CTA dialog version 1 or version 2 with options permission of CTA
 */
public class CTADialog {
    private static final String TAG = "AssistHolderView:CTADialog";
    /**
     * Version threshold for the installed package: below it, location is offered as an optional
     * permission in the new-style dialog; at or above it, location is listed as necessary.
     */
    private static final int VERSION_CODE_NEW_CTA = 4100;

    /**
     * CTA content part of miui 11 and below
     */
    private TextView mContentFirstV11;
    private TextView mContentSecondV11;
    private View mContentV11;
    /**
     * CTA dialog of miui 11 and below
     */
    private AlertDialog mCTADialogV11;

    // click action
    private static final int ACTION_CTA_DIALOG_DISAGREE = 666;
    /**
     * Both CANCEL and DISAGREE are routed to ctaCancel in the new-style result handler, and only
     * AGREE leads to ctaSure.
     */
    private static final int ACTION_CTA_DIALOG_CANCEL = 0;
    private static final int ACTION_CTA_DIALOG_AGREE = 1;
    /**
     * Set by the old-style dialog's buttons and read by its dismiss listener. It starts at 0
     * (CANCEL), so a dismissal with no button press counts as a refusal.
     */
    private int mCurrClickAction;

    /**
     * flag whether CTA dialog is showing or not
     */
    private boolean mIsCtaShowing = false;

    /**
     * CTA background view, hidden once CTA is done
     */
    private View mCTABackground;
    /**
     * Saved by startCTA so that ctaSure, which runs later from a dialog or activity result, can
     * still reach the view and callback; a null here makes ctaSure skip the permission request.
     */
    private AssistHolderContentView mAssistHolderView;
    private GetCTACallback mGetCTACallback;

    /**
     * flag whether location is offered as an optional permission of the CTA dialog.
     * if not, location is listed among the necessary permissions
     */
    private boolean mHasOptionPermission = true;

    /**
     * Wraps a URL into a colored HTML link opening tag. The %1$s placeholder receives the URL, and
     * TAG_URL_SUFFIX closes the tag.
     */
    private static final String TAG_URL_PREFIX = "<font color='#33ADFF'><a href='%1$s'>";
    private static final String TAG_URL_SUFFIX = "</a></font>";

    /**
     * Instantiates a new Cta dialog.
     *
     * @param context         Context of current view returnhome page
     * @param returnHomeLayer {@link FrameLayout} full returnhome view currently
     */
    public CTADialog(Context context, FrameLayout returnHomeLayer) {
        // The background view is inflated only while consent is still pending. afterCTA
        // null-checks it because it is absent when consent was already given at construction time.
        if (needShowCTA(context)) {
            // add CTA background view on return page
            mCTABackground = LayoutInflater.from(context)
                    .inflate(R.layout.app_dialog_cta_bg, returnHomeLayer)
                    .findViewById(R.id.cta_bg);
        }
    }

    private void initCTADialogV11(Context context) {
        PALog.i(TAG, "initCTADialogV11");
        // The dialog and its listeners are built once and reused, so repeated old-style starts
        // show the same instance.
        if (mCTADialogV11 != null) {
            return;
        }

        mContentV11 = LayoutInflater.from(context)
                .inflate(R.layout.app_dialog_cta_content_v11, null);
        mContentFirstV11 = mContentV11.findViewById(R.id.tv_cta_content_first);
        mContentSecondV11 = mContentV11.findViewById(R.id.tv_cta_content_second);
        Context paContext = AssistantContext.getPaContext();
        // Cancelable is false, so the dialog closes only through its buttons or an explicit
        // dismiss(). The outcome is decided in the dismiss listener rather than in the button
        // handlers, so any dismissal path is settled exactly once.
        mCTADialogV11 = new AlertDialog.Builder(AssistantContext.getContext(), 8)
                .setTitle(paContext.getString(R.string.cta_title))
                .setView(mContentV11)
                .setCancelable(false)
                .setNegativeButton(paContext.getString(R.string.cta_dialog_negative),
                        (dialog, which) -> {
                            PALog.i(TAG, "miui 11 dialog negative button click");
                            mCurrClickAction = ACTION_CTA_DIALOG_DISAGREE;
                        })
                .setPositiveButton(paContext.getString(R.string.cta_dialog_positive),
                        (dialog, which) -> {
                            PALog.i(TAG, "miui 11 dialog positive button click");
                            mCurrClickAction = ACTION_CTA_DIALOG_AGREE;
                        })
                .setOnDismissListener(dialog -> {
                    // The showing flag is cleared before the outcome handlers run, so a later
                    // startCTA is not blocked by a stale true.
                    mIsCtaShowing = false;
                    if (mCurrClickAction == ACTION_CTA_DIALOG_AGREE) {
                        ctaSure(context);
                    } else {
                        ctaCancel(context);
                    }
                })
                .create();

        // The raw text is read and parsed off the main thread; the TextViews are only touched
        // after posting back to the main thread.
        ThreadDispatcher.runInBackground(() -> {
            String string = Util.inputStream2String(context.getResources()
                    .openRawResource(R.raw.authorized_text));
            // get parsed html in the background to reduce blocking
            CharSequence result = trimTrailingWhitespace(Html.fromHtml(string));
            ThreadDispatcher.postToMainThread(() -> {
                mContentSecondV11.setText(result);
                setHtmlText(context, mContentFirstV11);
            });
        });
    }

    /**
     * show CTA dialog of new version, which allows user to open or close optional permission of CTA, like location
     *
     * @param context context of new CTA dialog
     */
    protected void showCtaDialogV12(Context context) {
        PALog.i(TAG, "showCtaDialogV12");

        // If the package lookup throws for any reason, location falls back to being a necessary
        // permission, as in the catch branch.
        try {
            PackageManager pm = context.getPackageManager();
            // match the factory-installed package only
            PackageInfo paPkgInfo = pm.getPackageInfo("com.miui.personalassistant",
                    2097152);
            mHasOptionPermission = paPkgInfo.versionCode < VERSION_CODE_NEW_CTA;
        } catch (Exception e) {
            mHasOptionPermission = false;
            PALog.e(TAG, "get pa pkg info from miui failed", e);
        }

        Context paContext = AssistantContext.getPaContext();
        // The extras built below are what the security center screen reads: purpose text,
        // agreement and privacy URLs, and parallel arrays of permission names and their
        // descriptions.
        Intent intent = new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW");
        intent.setPackage("com.miui.securitycenter");
        intent.putExtra("all_purpose", paContext.getString(R.string.cta_dialog_all_purpose));
        intent.putExtra("user_agreement", Constants.Url.getMiuiProtocal());
        intent.putExtra("privacy_policy", Constants.Url.getPAPrivacy());
        intent.putExtra("show_locked", false);

        // necessaryPermLabels and necessaryPermLabelDescs must stay index-aligned, since each name
        // is paired with the description at the same position. The location branch below appends
        // to both lists together.
        List<String> necessaryPermLabels = new ArrayList<>();
        necessaryPermLabels.add("android.permission-group.CALENDAR");
        necessaryPermLabels.add("android.permission.READ_PHONE_STATE");
        necessaryPermLabels.add("android.permission-group.STORAGE");

        List<String> necessaryPermLabelDescs = new ArrayList<>();
        necessaryPermLabelDescs.add(paContext.getString(
                R.string.cta_dialog_desc_calendar));
        necessaryPermLabelDescs.add(paContext.getString(
                R.string.cta_dialog_desc_phone_state));
        necessaryPermLabelDescs.add(paContext.getString(
                R.string.cta_dialog_desc_storage));
        String locationDesc = paContext.getString(R.string.cta_dialog_desc_location);

        // Example: an installed versionCode of 4000 gives true, so location goes into the optional
        // arrays and the necessary list keeps three entries. Version 4100, or a failed lookup,
        // puts location fourth in the necessary list.
        if (mHasOptionPermission) {
            intent.putExtra("optional_perm", new String[]{"android.permission-group.LOCATION"});
            intent.putExtra("optional_perm_desc", new String[]{locationDesc});
        } else {
            necessaryPermLabels.add("android.permission-group.LOCATION");
            necessaryPermLabelDescs.add(locationDesc);
        }

        intent.putExtra("runtime_perm",
                necessaryPermLabels.toArray(new String[necessaryPermLabels.size()]));
        intent.putExtra("runtime_perm_desc",
                necessaryPermLabelDescs.toArray(new String[necessaryPermLabelDescs.size()]));

        AssistHolderController ctrl = AssistHolderController.getInstance();
        // The result arrives as a Bundle carrying requestCode and resultCode. The trailing true is
        // passed through to the controller unchanged.
        ctrl.startActivityForResult2(intent, 10004, null, (resultBundle -> {
            PALog.d("CTA", "bundle " + resultBundle);
            // The flag is cleared on every result, including ones rejected below, so a mismatched
            // request code still lets consent be shown again.
            mIsCtaShowing = false;

            if (resultBundle.getInt("requestCode") != 10004) {
                PALog.w(TAG, "requestCode != Constants.RequestCode.REQUEST_CTA_DIALOG");
                return;
            }

            // Any code other than the three action constants is only logged. In that case neither
            // ctaSure nor ctaCancel runs and the page stays as it is.
            int resultCode = resultBundle.getInt("resultCode");
            switch (resultCode) {
                case ACTION_CTA_DIALOG_DISAGREE:
                case ACTION_CTA_DIALOG_CANCEL:
                    ctaCancel(context);
                    break;
                case ACTION_CTA_DIALOG_AGREE:
                    ctaSure(context);
                    break;
                default:
                    PALog.w(TAG, "other resultCode from cta dialog");
                    break;
            }
        }), true);
    }

    /**
     * Mark CTA as not showing and close the minus one page
     * {@link AssistHolderController}
     *
     * @param context Context of CTA dialog
     */
    public void ctaCancel(Context context) {
        // Closing the page is the only follow-up; no consent state is written, so the next
        // startCTA will show consent again.
        mIsCtaShowing = false;
        PALog.i(TAG, "ctaCancel");
        AssistHolderController.getInstance().closeMinusOne();
    }

    /**
     * Save CTA agreement, enable assistant cards and request location permission
     * {@link AssistHolderController}
     *
     * @param context Context of CTA dialog
     */
    private void ctaSure(Context context) {
        PALog.i(TAG, "ctaSure");

        // Status writes, card authorization and cloud-sync enabling run in the background.
        // Clearing the new-CTA status here is what makes needShowCTA return false afterwards.
        ThreadDispatcher.runInBackground(() -> {
            CardStatusUtil.setNewCTAStatus(context, false);
            CardStatusUtil.setNewUser(context, false);
            CardStatusUtil.setCTACardStatus(context, false);
            enableAssistant(context);
            ContentCatcherUtil.switchCloudSync(context, true);

            // The permission request is posted to the main thread because it starts an activity.
            // The analytics call below still runs on the background thread, possibly before that
            // post executes.
            ThreadDispatcher.postToMainThread(() -> {
                if (mAssistHolderView == null || mGetCTACallback == null) {
                    PALog.w(TAG, "mAssistHolderView or mGetCTACallback was null");
                    return;
                }
                requestPermission(context, mAssistHolderView, mGetCTACallback);
            });

            // getCardType runs after enableAssistant on the same thread, so it sees the
            // authorizations that were just set.
            Analysis.trackOnClickButtonEvent(context, "card_button_click_total_authorize",
                    "7", "AUTHORIZE_OLD_USER", AssistantContext.getPaContext()
                            .getString(R.string.sure), "false", getCardType(context));
        });
    }

    /**
     * Asks for location permission through a separate activity without a transition animation.
     * Only a result carrying request code 10003 continues to afterCTA, so the callback is never
     * called for other results.
     */
    private void requestPermission(Context context, AssistHolderContentView holderView, GetCTACallback callback) {
        PALog.i(TAG, "requestPermission");

        Intent intent = new Intent("com.miui.personalassistant.REQUEST_PERMISSIONS");
        intent.putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS,
                RuntimePermissionsUtil.PERMISSION_LOCATION);
        intent.putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS_DESC,
                RuntimePermissionsUtil.PERMISSION_LOCATION_DESC);

        // start without transition animation
        Bundle activityOptions = ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle();
        AssistHolderController ctrl = AssistHolderController.getInstance();
        ctrl.startActivityForResult2(intent, 10003, activityOptions, (resultBundle -> {
            int requestCode = resultBundle.getInt("requestCode");
            int resultCode = resultBundle.getInt("resultCode");
            final Intent reintentdata = resultBundle.getParcelable("reintentdata");
            PALog.i(TAG, "requestPermission: " + requestCode + " " + resultCode + " " + reintentdata);
            if (requestCode != 10003) {
                return;
            }

            // afterCTA runs whatever the permission outcome is, so declining location still
            // completes the flow.
            onPermissionResult(context, holderView, callback);
            trackNewCTASuccess(context, resultCode, reintentdata);

        }));
    }

    /**
     * Restores the status bar color the controller reports for the page, since the permission
     * activity may have changed it, then finishes the flow.
     */
    private void onPermissionResult(Context context, AssistHolderContentView holderView, GetCTACallback callback) {
        SystemUiManager.updateStatusBarColor(AssistHolderController.getInstance().getStatusBarContentDarkInMinus());
        afterCTA(context, holderView, callback);
    }

    private void trackNewCTASuccess(Context context, int resultCode, Intent reintentdata) {
        // Example: resultCode 0 gives "cancel". Any other code with no returned intent gives
        // "none". Otherwise the value is the intent's "location_permission" extra, which may
        // itself be null.
        final String intentValue = resultCode == 0 ? "cancel" :
                (reintentdata == null ? "none" : reintentdata.getStringExtra("location_permission"));
        trackNewCTASuccess(context, true, intentValue);
    }

    private void trackNewCTASuccess(Context context, boolean isNewUser, String runtimePermStatus) {
        HashMap<String, String> data = new HashMap<>();
        // A null or empty status from either caller is reported as "default". The CARD_TYPE value
        // reflects the option decision made in showCtaDialogV12, and stays at its initial true if
        // that method never ran.
        data.put("location_permission", TextUtils.isEmpty(runtimePermStatus) ? "default" : runtimePermStatus);
        data.put("type", isNewUser ? "new_user" : "old_user");
        data.put("CARD_TYPE", mHasOptionPermission ? "option" : "necessary");
        Analysis.trackCustomEvent(context, "app_new_cta_success", data);
    }

    /**
     * Fills the localized template with four arguments in order: link open tag for the user
     * agreement, link close tag, link open tag for the privacy policy, link close tag.
     */
    private String makeNewUserTitleString(Context context) {
        return String.format(context.getResources().getString(R.string.cta_dialog_text_new_user),
                String.format(TAG_URL_PREFIX, Constants.Url.getMiuiProtocal()), TAG_URL_SUFFIX,
                String.format(TAG_URL_PREFIX, Constants.Url.getPAPrivacy()), TAG_URL_SUFFIX);
    }

    /**
     * Set CTA title text, in which miui and assistant privacy url style are specified
     * and given clickable effect
     *
     * @param context {@link Context} Context of CTA title view
     * @param textView {@link TextView} view of CTA title
     */
    private void setHtmlText(Context context, TextView textView) {
        // The movement method is what makes the link spans respond to taps.
        textView.setText(Html.fromHtml(makeNewUserTitleString(context)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        if (!(textView.getText() instanceof Spannable)) {
            return;
        }

        // set style of url span
        Spannable spannable = (Spannable) textView.getText();
        // Link ranges are captured before clearSpans, because clearing also removes the spans in
        // the source text that style was copied from.
        URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(spannable);
        // Every span is dropped, including the font color from the HTML. The link color then comes
        // only from URLSpanDelegate.updateDrawState.
        style.clearSpans();

        for (URLSpan url : urls) {
            URLSpanDelegate myURLSpan = new URLSpanDelegate(url);
            style.setSpan(myURLSpan, spannable.getSpanStart(url),
                    spannable.getSpanEnd(url),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        textView.setText(style);
    }

    /**
     * Removes trailing whitespace that HTML parsing leaves behind. Examples: "ab \n" has length 4;
     * i steps 3 ('\n') and 2 (' '), stops at 1 ('b'), and returns "ab". An all-whitespace or empty
     * input drives i to -1 and returns an empty sequence. A null input returns "".
     */
    private CharSequence trimTrailingWhitespace(CharSequence source) {
        if (source == null) {
            return "";
        }
        int i = source.length();
        do {
            i--;
            if (i < 0) {
                break;
            }
        } while (Character.isWhitespace(source.charAt(i)));

        return source.subSequence(0, i + 1);
    }

    /**
     * Each of the three helpers checks its own flag first, so cards that are already authorized
     * are not re-triggered.
     */
    private void enableAssistant(Context context) {
        setExpressAuth(context);
        setFavoriteAuth(context);
        setShoppingAuth(context);
    }

    private void setExpressAuth(Context context) {
        if (!ExpressUtil.isAuth(context)) {
            TransmissionProvider.getInstance(context)
                    .invokeService(null, "auth_express", null, null);
        }
    }

    /**
     * The preference is written before the service call, so a repeat call skips the service even
     * if that call did not take effect.
     */
    private void setFavoriteAuth(Context context) {
        if (!FavoritePrefs.isFavoriteCardAuth(context)) {
            FavoritePrefs.setFavoriteCardAuth(context, true);
            TransmissionProvider.getInstance(context).invokeService(new String[]{"catcher_switch"},
                    "Favorite", null, null);
        }
    }

    private void setShoppingAuth(Context context) {
        if (!ShoppingPrefs.isShoppingCardAuth(context)) {
            ShoppingPrefs.setShoppingCardAuth(context, true);
            TransmissionProvider.getInstance(context).invokeService(new String[]{"catcher_switch"},
                    "Shopping", null, null);
        }
    }

    /**
     * Entry point for each page show. When consent is already recorded, the callback runs
     * synchronously within this call; otherwise it runs only after the user agrees and the
     * permission request returns.
     */
    public void startCTA(Context context, AssistHolderContentView contentView, @NonNull GetCTACallback callback) {
        final boolean showCTA = needShowCTA(context);
        PALog.i(TAG, "startCTA, needShowCTA: " + showCTA);

        // Stored before the branch so that ctaSure, reached later from either dialog, uses the
        // latest view and callback.
        mAssistHolderView = contentView;
        mGetCTACallback = callback;

        if (showCTA) {
            // A second start while consent is on screen returns without showing another dialog,
            // but the stored view and callback have already been replaced.
            if (mIsCtaShowing) {
                return;
            }
            // show CTA dialog when needed
            mIsCtaShowing = true;
            if (!AssistantContext.decoupled()) {
                SystemUiManager.updateStatusBarAndNavbar(!Device.isDarkMode());
            }

            // Newer systems use the security center screen, which has no local dialog object;
            // older ones build and show the local AlertDialog.
            if (isUpperThanMiui11()) {
                showCtaDialogV12(context);
            } else {
                initCTADialogV11(context);
                mCTADialogV11.show();
            }
            // init pa config
            PrefUtil.setBoolean(AssistantContext.getLauncherContext(), "key_is_minus_first_show", false);
            PAPreference.setBoolean(context, "key_check_login", true);
        } else {
            // if CTA no need to show, show callback
            ThreadDispatcher.runInBackground(() -> ContentCatcherUtil.openCloudSyncIfNeeded(context));
            // Consent already exists, so the flow completes at once and is reported as an old user
            // with a "default" location status.
            afterCTA(context, contentView, callback);
            trackNewCTASuccess(context, false, null);
        }
    }

    /**
     * Clears the consent backdrop, and the content view's own background, before handing control
     * back through the callback.
     */
    private void afterCTA(Context context, AssistHolderContentView contentView, GetCTACallback callback) {
        if (mCTABackground != null) {
            mCTABackground.setVisibility(View.GONE);
        }
        contentView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        callback.afterCTA();
    }

    /**
     * Reads the persisted flag that ctaSure clears. The constructor and startCTA both depend on
     * it, so its value at construction also decides whether a background view exists.
     */
    public boolean needShowCTA(Context context) {
        return CardStatusUtil.getNewCTAStatus(context);
    }

    private boolean isUpperThanMiui11() {
        return Util.miuiVesionCompare("V11") > 0;
    }

    /**
     * Example: with shopping and express authorized, the result is "Shopping_Express_", with a
     * trailing underscore. With none authorized, it is an empty string.
     */
    private String getCardType(Context context) {
        StringBuilder cardTypeBuilder = new StringBuilder();
        if (ShoppingPrefs.isShoppingCardAuth(context)) {
            cardTypeBuilder.append("Shopping").append("_");
        }

        if (FavoritePrefs.isFavoriteCardAuth(context)) {
            cardTypeBuilder.append("Favorite").append("_");
        }
        if (ExpressUtil.isAuth(context)) {
            cardTypeBuilder.append("Express").append("_");
        }

        return cardTypeBuilder.toString();
    }

    /**
     * Only the old-style dialog can be dismissed from here. On newer systems the security center
     * screen is not closed by this call.
     */
    public void dismiss() {
        if (!isUpperThanMiui11() && mCTADialogV11 != null) {
            mCTADialogV11.dismiss();
        }
    }

    /**
     * True from startCTA until a result or dismissal clears it. It guards against duplicate
     * dialogs.
     */
    public boolean isShowing() {
        return mIsCtaShowing;
    }

    /**
     * Replaces each parsed link so it draws in the fixed link color without an underline, and
     * opens its URL in an external viewer.
     */
    private static class URLSpanDelegate extends URLSpan {
        public URLSpanDelegate(URLSpan span) {
            super(span.getURL());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#33ADFF"));
            // disable underline
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The launcher activity is used as the context, and the URL is opened with a view
            // intent tagged with that package through Browser.EXTRA_APPLICATION_ID.
            Uri uri = Uri.parse(getURL());
            Context context = AssistantContext.getLauncherActivity();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());

            // A failure to start the activity, such as no app handling the URL, is logged instead
            // of propagating to the click handler.
            try {
                context.startActivity(intent);
            } catch (Exception ignore) {
                PALog.e(TAG, "URLSpanDelegate", ignore);
            }
        }
    }

    /**
     * Implemented by the caller of startCTA. afterCTA is called on the main thread once consent
     * exists, or after the post-consent permission request returns.
     */
    public interface GetCTACallback {
        void afterCTA();
    }

}
