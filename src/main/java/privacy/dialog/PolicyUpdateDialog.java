/*
 * Drives a two-step privacy-policy update prompt. The constructor builds both dialogs up front.
 * agreeDialog gets its message later from refreshPolicyMessage, and againDialog is shown by
 * PolicyUpdateReturnListener when the user declines. Either agree button posts a PolicyAgreeTask,
 * while exit and cancel both reach the caller's cancel listener. Callers set policyResponse, then
 * call refreshPolicyMessage, which shows agreeDialog only when the response applies to the
 * installed app version.
 */
package privacy.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.task2.TaskScheduler;

import com.google.gson.Gson;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.picker.business.stackedit.fragment.StackEditRunnable;
import com.miui.personalassistant.settings.privacy.bean.PolicyResponse;
import com.miui.personalassistant.utils.PreferenceUtils;

import java.util.Locale;

import miuix.appcompat.app.AlertDialog;

public final class PolicyUpdateDialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnShowListener {
    public final AlertDialog agreeDialog;
    public final AlertDialog againDialog;
    public final String link;
    public final Context context;
    public final DialogInterface.OnCancelListener cancelListener;
    /**
     * Must be set before refreshPolicyMessage is called; while it is null, that method does
     * nothing.
     */
    public PolicyResponse policyResponse;

    public PolicyUpdateDialog(Context context, DialogInterface.OnCancelListener onCancelListener) {
        this.context = context;
        // objArr carries the link text as the single format argument for the againDialog message.
        Object[] objArr = new Object[1];
        link = context.getString(R.string.pa_setting_privacy_policy_update_link);
        objArr[0] = link;
        this.cancelListener = onCancelListener;

        AlertDialog.a_2 builder = new AlertDialog.a_2(context, R.style.AlertDialog_Theme_DayNight);
        builder.d(true);
        builder.y(R.string.pa_setting_privacy_policy_update_title);
        builder.n(context.getString(R.string.pa_cancel), new PolicyUpdateReturnListener(this));
        builder.v(context.getString(R.string.pa_setting_privacy_policy_update_agree), new PolicyUpdateAgreeListener(this));
        this.agreeDialog = builder.a();
        // Both dialogs send cancel and show events back to this object, so onCancel and onShow
        // apply to either one.
        this.agreeDialog.setOnCancelListener(this);
        this.agreeDialog.setOnShowListener(this);

        AlertDialog.a_2 againBuilder = new AlertDialog.a_2(context, R.style.AlertDialog_Theme_DayNight);
        againBuilder.d(true);
        againBuilder.y(R.string.pa_setting_privacy_policy_update_again_title);
        String string = context.getString(R.string.pa_setting_privacy_policy_update_again_message, objArr);
        SpannableString spannableString = new SpannableString(string);
        // The message resource must contain the link text; otherwise indexOf returns -1 and
        // setSpan throws for the negative range.
        int indexOf = string.indexOf(this.link);
        spannableString.setSpan(new PolicyLinkSpan(), indexOf, this.link.length() + indexOf, 33);
        againBuilder.k(spannableString);
        againBuilder.n(context.getString(R.string.pa_setting_privacy_policy_update_exit), new PolicyUpdateExitListener(this));
        againBuilder.v(context.getString(R.string.pa_setting_privacy_policy_update_agree), new PolicyUpdateAgreeAgainListener(this));
        this.againDialog = againBuilder.a();
        this.againDialog.setOnCancelListener(this);
        this.againDialog.setOnShowListener(this);
    }

    /**
     * Clickable span over the link text. A tap opens PreferenceUtils.getPolicyLink() with
     * ACTION_VIEW, not the displayed text itself, and a failed launch is only logged. The text is
     * drawn in a fixed colour without underline.
     */
    public static final class PolicyLinkSpan extends ClickableSpan {
        @Override
        public final void onClick(@NonNull View view) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(PreferenceUtils.getPolicyLink()));
            Context context = view.getContext();
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e("k2", "startActivity", e);
            }
        }

        @Override
        public final void updateDrawState(@NonNull TextPaint textPaint) {
            textPaint.setColor(Color.parseColor("#33ADFF"));
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Keeps only the application context, not the context the dialog was built with; run just
     * posts a further StackEditRunnable with it.
     */
    public static final class PolicyAgreeTask implements Runnable {

        public final Context context;

        public PolicyAgreeTask(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public final void run() {
            TaskScheduler.post(new StackEditRunnable(this.context, 1));
        }
    }

    public final void refreshPolicyMessage() {
        // Shows nothing unless the response has at least one translation and a non-empty
        // referAppVersion.
        if (this.policyResponse != null && this.policyResponse.translations != null && !this.policyResponse.translations.isEmpty() && !TextUtils.isEmpty(this.policyResponse.referAppVersion)) {
            String referAppVersionJson = this.policyResponse.referAppVersion;
            // A referAppVersion containing "all" anywhere in its raw JSON skips the version checks
            // entirely.
            if (!referAppVersionJson.contains("all")) {
                PolicyResponse.ReferAppVersion referAppVersion = null;
                if (!TextUtils.isEmpty(referAppVersionJson)) {
                    try {
                        referAppVersion = new Gson().fromJson(referAppVersionJson, PolicyResponse.ReferAppVersion.class);
                    } catch (Exception e) {
                        Log.e("PolicyUpdateDialog", "getReferAppVersionBean error", e);
                    }
                }
                // Unparseable JSON, or JSON that yields null, leaves the dialog unshown.
                if (referAppVersion == null) {
                    return;
                }
                try {
                    PackageManager packageManager = this.context.getPackageManager();
                    String packageName = this.context.getPackageName();
                    long longVersionCode = packageManager.getPackageInfo(packageName, 0).getLongVersionCode();
                    String fromVer = referAppVersion.fromVer;
                    // Missing bounds default to -1 and Integer.MAX_VALUE, and both ends are
                    // inclusive. With fromVer "100", toVer empty and exclude ["120"], version 150
                    // passes, while 99 and 120 return without showing anything.
                    int parseInt = !TextUtils.isEmpty(fromVer) ? Integer.parseInt(fromVer) : -1;
                    String toVer = referAppVersion.toVer;
                    int parseInt2 = !TextUtils.isEmpty(toVer) ? Integer.parseInt(toVer) : Integer.MAX_VALUE;
                    if (parseInt > longVersionCode || longVersionCode > ((long) parseInt2)) {
                        return;
                    }
                    String[] strArr = referAppVersion.exclude;
                    if (strArr != null && strArr.length > 0) {
                        for (String excluded : strArr) {
                            if (longVersionCode == Long.parseLong(excluded)) {
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("PolicyUpdateDialog", "isVersionOk error, referAppVersion = " + referAppVersionJson, e);
                    return;
                }
            }
            // Locale.toString gives values such as "en_US", and only an exact match on a
            // translation's language selects it.
            String language = Locale.getDefault().toString();

            String popText = "";
            String firstPopText = "";
            // firstPopText ends up as the first non-empty popText seen. The loop stops at the
            // first language match, so when nothing matches, every entry is visited and that first
            // text is used.
            for (PolicyResponse.TranslationsBean next : this.policyResponse.translations) {
                if (TextUtils.isEmpty(firstPopText)) {
                    firstPopText = next.popText;
                }
                if (!TextUtils.isEmpty(next.language) && next.language.equals(language)) {
                    popText = next.popText;
                    break;
                }
            }
            if (TextUtils.isEmpty(popText)) {
                popText = firstPopText;
            }
            String string = this.context.getString(R.string.pa_setting_privacy_policy_update_message, new Object[]{popText, this.link});
            SpannableString spannableString = new SpannableString(string);
            int indexOf = string.indexOf(this.link);
            spannableString.setSpan(new PolicyLinkSpan(), indexOf, this.link.length() + indexOf, 33);
            this.agreeDialog.setMessage(spannableString);
            // Only one dialog is kept on screen: againDialog is dismissed first. A showing
            // agreeDialog is left as it is, with its updated message.
            if (this.againDialog.isShowing()) {
                this.againDialog.dismiss();
            }
            if (!this.agreeDialog.isShowing()) {
                this.agreeDialog.show();

                AlertDialog alertDialog = this.agreeDialog;
                // LinkMovementMethod lets the clickable span receive taps. It is set after show,
                // and only if the message view is available.
                TextView messageView = alertDialog.getMessageView();
                if (alertDialog.isShowing() && messageView != null) {
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * Cancel on either dialog is passed straight to the listener the caller supplied.
     */
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.cancelListener.onCancel(dialogInterface);
    }

    /**
     * When the context is an AssistantOverlayWindow that is no longer showing, a dialog that has
     * just appeared is dismissed at once.
     */
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        if ((this.context instanceof AssistantOverlayWindow) && !((AssistantOverlayWindow) this.context).getShowing()) {
            dialogInterface.dismiss();
        }
    }
}
