/*
 * Presents a privacy-policy update as two alert dialogs built once in the constructor.
 * policyDialog shows the update text with agree and cancel buttons; policyAgainDialog asks again,
 * with exit and agree buttons, after the first is cancelled by its button. A caller sets the
 * policy field and calls showUpdateMessage, which shows policyDialog only when translations exist
 * and referAppVersion admits the installed version code. Cancelling either dialog, or tapping
 * exit, reaches the caller's cancelListener.
 */
package app.privacy2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.core.view.FragmentTaskRunnable;
import com.miui.personalassistant.service.zalneza.travel.page.TravelDialogClickListener;
import com.miui.personalassistant.settings.privacy.bean.PolicyResponse;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.MainHandler;
import com.miui.personalassistant.utils.PrivacyUrlUtil;

import app.task2.TaskBase;

import java.util.List;
import java.util.Locale;

import miuix.appcompat.app.AlertDialog;

public final class PolicyUpdateDialog implements DialogInterface.OnCancelListener, DialogInterface.OnShowListener {
    public final Context context;
    public final DialogInterface.OnCancelListener cancelListener;
    public final AlertDialog policyAgainDialog;
    public final AlertDialog policyDialog;
    /**
     * Link text from a string resource; both messages embed it, and the span covers exactly its
     * characters.
     */
    public final String policyUrl;
    /**
     * Must be set before showUpdateMessage; while it is null that method shows nothing.
     */
    public PolicyResponse policy;

    /**
     * Span over the link text; a tap opens PrivacyUrlUtil's privacy URL with ACTION_VIEW.
     */
    public static final class PolicyLinkSpan extends ClickableSpan {
        @Override // android.text.style.ClickableSpan
        public final void onClick(@NonNull View view) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(PrivacyUrlUtil.getPrivacyUrl()));
            Context context = view.getContext();
            // A failed start, for example no app able to view the URL, is only logged rather than
            // crashing the tap.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                boolean isDebug = DebugLog.DEBUG;
                Log.e("h2", "startActivity", e);
            }
        }

        @Override // android.text.style.ClickableSpan
        public final void updateDrawState(@NonNull TextPaint textPaint) {
            // Fixed link color with no underline replaces the default link styling.
            textPaint.setColor(Color.parseColor("#33ADFF"));
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Runs on the task executor after agree is tapped and queues a FragmentTaskRunnable of kind 3.
     */
    public static final class PolicyUpdateAgreeTask implements Runnable {
        public final Context context;

        public PolicyUpdateAgreeTask(Context context) {
            // Only the application context is kept, so the queued work holds no reference to the
            // dialog's context.
            this.context = context.getApplicationContext();
        }

        @Override // java.lang.Runnable
        public final void run() {
            FragmentTaskRunnable task = new FragmentTaskRunnable(this.context, 3);
            Handler mainHandler = MainHandler.HANDLER;
            TaskBase.execute(task);
        }
    }

    public PolicyUpdateDialog(Context context, DialogInterface.OnCancelListener onCancelListener) {
        this.context = context;
        this.policyUrl = context.getString(R.string.pa_setting_privacy_policy_update_link);
        Context context2 = this.context;
        this.cancelListener = onCancelListener;
        AlertDialog.a_2 aVar = new AlertDialog.a_2(context, R.style.AlertDialog_Theme_DayNight);
        aVar.d(true);
        aVar.y(R.string.pa_setting_privacy_policy_update_title);
        // Cancel here goes to PolicyUpdateFirstListener, which switches to policyAgainDialog
        // instead of ending the flow.
        aVar.n(context2.getString(R.string.pa_cancel), new PolicyUpdateFirstListener(this));
        aVar.v(context2.getString(R.string.pa_setting_privacy_policy_update_agree), new PolicyUpdateAgreeListener(this));
        AlertDialog a = aVar.a();
        this.policyDialog = a;
        // Back or outside cancel goes to onCancel and on to the caller's listener.
        a.setOnCancelListener(this);
        AlertDialog.a_2 aVar2 = new AlertDialog.a_2(context, R.style.AlertDialog_Theme_DayNight);
        aVar2.d(true);
        aVar2.y(R.string.pa_setting_privacy_policy_update_again_title);
        // policyUrl is formatted into the message and the span starts where that URL is found, so
        // the resource text must contain it verbatim.
        String string = context2.getString(R.string.pa_setting_privacy_policy_update_again_message, this.policyUrl);
        SpannableString spannableString = new SpannableString(string);
        int indexOf = string.indexOf(this.policyUrl);
        spannableString.setSpan(new PolicyLinkSpan(), indexOf, this.policyUrl.length() + indexOf, 33);
        aVar2.k(spannableString);
        aVar2.n(context2.getString(R.string.pa_setting_privacy_policy_update_exit), new PolicyUpdateExitListener(this));
        aVar2.v(context2.getString(R.string.pa_setting_privacy_policy_update_agree), new TravelDialogClickListener(this, 1));
        AlertDialog a2 = aVar2.a();
        this.policyAgainDialog = a2;
        a2.setOnCancelListener(this);
    }

    public final void showUpdateMessage() {
        List<PolicyResponse.TranslationsBean> list;
        String str;
        AlertDialog alertDialog = this.policyAgainDialog;
        AlertDialog alertDialog2 = this.policyDialog;
        PolicyResponse policyResponse = this.policy;
        if (policyResponse == null || (list = policyResponse.translations) == null || list.isEmpty()) {
            return;
        }
        String referAppVersionStr = this.policy.referAppVersion;
        if (TextUtils.isEmpty(referAppVersionStr)) {
            return;
        }
        // Any referAppVersion containing "all" skips the version checks. Otherwise it must parse
        // as JSON with fromVer, toVer and exclude, and a parse failure returns without showing.
        if (!referAppVersionStr.contains("all")) {
            PolicyResponse.ReferAppVersion referAppVersion = null;
            if (!TextUtils.isEmpty(referAppVersionStr)) {
                try {
                    referAppVersion = new Gson().fromJson(referAppVersionStr, PolicyResponse.ReferAppVersion.class);
                } catch (Exception e) {
                    boolean isDebug = DebugLog.DEBUG;
                    Log.e("PolicyUpdateDialog", "getReferAppVersionBean error", e);
                }
            }
            if (referAppVersion == null) {
                return;
            }
            try {
                Context context = this.context;
                String packageName = context.getPackageName();
                long longVersionCode = context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
                String str2 = referAppVersion.fromVer;
                // Empty bounds default to -1 and Integer.MAX_VALUE, making the range inclusive and
                // open on a missing side. For example, fromVer "100" with no toVer admits version
                // code 150 unless exclude lists "150".
                int parseInt = !TextUtils.isEmpty(str2) ? Integer.parseInt(str2) : -1;
                String str3 = referAppVersion.toVer;
                int parseInt2 = !TextUtils.isEmpty(str3) ? Integer.parseInt(str3) : Integer.MAX_VALUE;
                if (longVersionCode < ((long) parseInt) || longVersionCode > ((long) parseInt2)) {
                    return;
                }
                String[] strArr = referAppVersion.exclude;
                if (strArr != null && strArr.length > 0) {
                    for (String str4 : strArr) {
                        if (longVersionCode == Long.parseLong(str4)) {
                            return;
                        }
                    }
                }
            } catch (Exception e2) {
                // A non-numeric bound or exclude entry, or a missing package record, ends here and
                // suppresses the dialog.
                String message = "isVersionOk error, referAppVersion = ".concat(referAppVersionStr);
                boolean isDebug = DebugLog.DEBUG;
                Log.e("PolicyUpdateDialog", message, e2);
                return;
            }
        }
        // Locale.toString() gives forms like "en_US", so a translation matches only with that
        // exact form.
        String language = Locale.getDefault().toString();
        String str5 = "";
        String str6 = str5;
        // The fallback is the first non-empty popText seen, and the loop stops at the first
        // language match. For [en_US:"A", zh_CN:"B"], locale zh_CN picks "B" and fr_FR picks "A";
        // a match with empty text also falls back to "A".
        for (PolicyResponse.TranslationsBean translationsBean : this.policy.translations) {
            if (TextUtils.isEmpty(str6)) {
                str6 = translationsBean.popText;
            }
            if (!TextUtils.isEmpty(translationsBean.language) && translationsBean.language.equals(language)) {
                str5 = translationsBean.popText;
                break;
            }
        }
        if (TextUtils.isEmpty(str5)) {
            str = str6;
        } else {
            str = str5;
        }
        String string = this.context.getString(R.string.pa_setting_privacy_policy_update_message, str, this.policyUrl);
        SpannableString spannableString = new SpannableString(string);
        int indexOf = string.indexOf(this.policyUrl);
        spannableString.setSpan(new PolicyLinkSpan(), indexOf, this.policyUrl.length() + indexOf, 33);
        alertDialog2.setMessage(spannableString);
        // The again dialog is closed first so only one of the two is visible.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (alertDialog2.isShowing()) {
            return;
        }
        // LinkMovementMethod is set after show(), once the message view exists; it is what makes
        // the span respond to taps.
        alertDialog2.show();
        TextView messageView = alertDialog2.getMessageView();
        if (alertDialog2.isShowing() && messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // Both dialogs cancel through here, leaving the caller to end the flow.
        this.cancelListener.onCancel(dialogInterface);
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // When the context is an AssistantOverlayWindow no longer showing, the dialog is dismissed
        // as soon as it appears.
        Context context = this.context;
        if ((context instanceof AssistantOverlayWindow) && !((AssistantOverlayWindow) context).showing) {
            dialogInterface.dismiss();
        }
    }
}
