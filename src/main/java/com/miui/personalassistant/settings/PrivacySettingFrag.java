/*
 * Privacy settings screen built from pa_pref_privacy_setting, with this fragment as the click
 * listener for five entries. Clicks open the permission screen through CommonSettingActivity, show
 * a CTA-revoke dialog, open web pages in a new task, or show a logout confirmation that is built
 * once and then reused. The personalized-recommendation checkbox writes its value to a data store,
 * unless the whole category is removed on devices with DeviceUtils2.isSupportFlag set. The dialogs
 * are kept in fields so onDestroy can dismiss and drop them, and onResume enables the revoke entry
 * only while consent is in effect.
 */
package com.miui.personalassistant.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appfunctions.x_2;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.DeviceUtils2;
import com.miui.personalassistant.utils.DisplayUtil;
import com.miui.personalassistant.utils.PrivacyUrlUtil;

import app.privacy2.BaseCtaDialog;
import app.privacy2.RevokeCtaDialog;
import app.settings.dialog.NoOpClickListener;
import app.settings.dialog.PrivacyAgreeListener;
import app.privacy.PreferenceStore;
import torrolix.DataStoreWriter;
import app.track2.WidgetTracker;

import java.util.Locale;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;

public class PrivacySettingFrag extends PreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Stays null when the recommendation category is removed or the checkbox is absent, and
     * onPreferenceChange then rejects every change.
     */
    public CheckBoxPreference personalizedPref;
    public RevokeCtaDialog revokeDialog;
    public AlertDialog logoutDialog;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the framework not to store the new value, which applies to any
        // other preference and to non-Boolean values.
        if (preference == null || !(newValue instanceof Boolean) || preference != this.personalizedPref) {
            return false;
        }
        boolean booleanValue = (Boolean) newValue;
        // Written under the same key that r() reads through PreferenceStore.prefs, so the box
        // shows the saved choice when the screen is rebuilt.
        DataStoreWriter.putBoolean("picker_personalized_recommendation", booleanValue);
        WidgetTracker.trackSwitchClick(getContext(), "open_personalized_recommendation", booleanValue);
        return true;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Context context = getContext();
        String key = preference.getKey();
        // A string switch on a null key would throw NullPointerException; every preference
        // registered in r() is looked up by a non-null key.
        switch (key) {
            case "pref_key_perm_manage":
                WidgetTracker.trackClickElement(context, "权限管理与使用说明");
                Intent intent = new Intent(context, CommonSettingActivity.class);
                // CommonSettingActivity maps this key to PermManageFrag.
                intent.putExtra("param_setting_key", "fragment_perm_manage");
                getContext().startActivity(intent);
                break;
            case "pref_key_revoke_cta":
                // A new dialog is created on each click and replaces the field, so onDestroy only
                // handles the latest one.
                RevokeCtaDialog revokeCtaDialog = new RevokeCtaDialog(getContext());
                this.revokeDialog = revokeCtaDialog;
                revokeCtaDialog.show();
                break;
            case "pref_key_access_tripartite":
                WidgetTracker.trackClickElement(context, "第三方数据共享说明");
                String shareUrl = x_2.a("https://privacy.vendor.example/assisstant-share/", Locale.getDefault().toString(), "/");
                Intent shareIntent = new Intent("android.intent.action.VIEW", Uri.parse(shareUrl));
                Context shareContext = getContext();
                try {
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK; if no activity can open the
                    // page, the exception is logged and the click is otherwise ignored.
                    shareIntent.addFlags(268435456);
                    shareContext.startActivity(shareIntent);
                } catch (Exception e) {
                    boolean debug = AppLog2.DEBUG;
                    Log.e("h2", "startActivityNewTask", e);
                }
                break;
            case "pref_key_logout":
                // Built once with the day/night dialog theme and reused on later clicks until
                // onDestroy clears it.
                if (this.logoutDialog == null) {
                    AlertDialog.a_2 builder = new AlertDialog.a_2(getContext(), R.style.AlertDialog_Theme_DayNight);
                    builder.y(R.string.pa_setting_privacy_logout_dialog_title);
                    builder.j(R.string.pa_setting_privacy_logout_dialog_message);
                    builder.u(R.string.pa_sure, new PrivacyAgreeListener(this));
                    builder.m(R.string.pa_cancel, new NoOpClickListener());
                    this.logoutDialog = builder.a();
                }
                this.logoutDialog.show();
                break;
            case "pref_key_access_privacy_policy":
                WidgetTracker.trackClickElement(context, "查看隐私政策");
                String privacyUrl = PrivacyUrlUtil.getPrivacyUrl();
                Intent privacyIntent = new Intent("android.intent.action.VIEW", Uri.parse(privacyUrl));
                Context privacyContext = getContext();
                try {
                    privacyIntent.addFlags(268435456);
                    privacyContext.startActivity(privacyIntent);
                } catch (Exception e) {
                    boolean debug = AppLog2.DEBUG;
                    Log.e("h2", "startActivityNewTask", e);
                }
                break;
            default:
                break;
        }
        // Returns false for every key, so the click is not reported as handled and the
        // preference's own click handling still proceeds.
        return false;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        if (getActivity() != null) {
            // Pads and right-to-left layouts get the pad variant of the title, matching the
            // summaries chosen in r().
            if (DeviceUtils2.isPad() || DisplayUtil.isRtl(getResources())) {
                getActivity().setTitle(getString(R.string.pa_pad_privacy_text));
            } else {
                getActivity().setTitle(getString(R.string.pa_privacy_text));
            }
        }
    }

    @Override
    public final void onDestroy() {
        BaseCtaDialog ctaDialog = this.revokeDialog;
        // The revoke dialog is dismissed only while showing, the logout dialog unconditionally;
        // both fields are then cleared so this fragment keeps no dialog references.
        if (ctaDialog != null && ctaDialog.dialog.isShowing()) {
            ctaDialog.dialog.dismiss();
        }
        AlertDialog alertDialog = this.logoutDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        this.revokeDialog = null;
        this.logoutDialog = null;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Checked again on every resume, so the revoke entry becomes disabled once consent is no
        // longer in effect.
        Preference findPreference = findPreference("pref_key_revoke_cta");
        // isAdded guards requireContext, which throws when the fragment is not attached.
        if (findPreference != null && isAdded()) {
            Context context = requireContext();
            Boolean cachedState = CtaDialogManager.ctaWelcome;
            findPreference.setEnabled(CtaDialogManager.Companion.isCtaAgreed(context));
        }
    }

    /**
     * Inflates the preference XML and registers click listeners by key; each of the five keys must
     * exist in the XML or findPreference returns null and the call throws. With isSupportFlag set,
     * the recommendation category is removed and the method returns before the checkbox is wired.
     */
    @Override
    public final void r() {
        addPreferencesFromResource(R.xml.pa_pref_privacy_setting);
        findPreference("pref_key_logout").setOnPreferenceClickListener(this);
        findPreference("pref_key_access_tripartite").setOnPreferenceClickListener(this);
        findPreference("pref_key_perm_manage").setOnPreferenceClickListener(this);
        findPreference("pref_key_revoke_cta").setOnPreferenceClickListener(this);
        findPreference("pref_key_access_privacy_policy").setOnPreferenceClickListener(this);
        Resources resources = getResources();
        if (DeviceUtils2.isPad() || DisplayUtil.isRtl(resources)) {
            findPreference("pref_key_revoke_cta").setSummary(getString(R.string.pa_pad_setting_privacy_revoke_cta_summary));
            findPreference("pref_key_logout").setSummary(getString(R.string.pa_pad_setting_privacy_logout_summary));
        }
        if (DeviceUtils2.isSupportFlag) {
            Preference findPreference = findPreference("pref_key_personalized_recommendation_category");
            if (findPreference != null) {
                getPreferenceScreen().removePreference(findPreference);
                return;
            }
            return;
        }
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("pref_key_personalized_recommendation");
        this.personalizedPref = checkBoxPreference;
        if (checkBoxPreference != null) {
            // Defaults to checked when no value has been stored yet.
            checkBoxPreference.setChecked(PreferenceStore.prefs.getBoolean("picker_personalized_recommendation", true));
            this.personalizedPref.setOnPreferenceChangeListener(this);
        }
    }
}
