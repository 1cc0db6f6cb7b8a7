/*
 * Builds and runs the assistant's settings screen of on/off switches. setupPreferences passes the
 * preference XML to q and finds each switch by key. It seeds each switch's checked state from
 * DataStore, FeatureSwitch, CardSwitch or the system open_personal_assistant setting, and hands
 * this fragment to each switch through e. onPreferenceChange then dispatches on the switch key,
 * reporting each change to SettingsStore and persisting it. Turning the assistant itself off goes
 * through a confirmation dialog. The open-assistant state is saved from the system setting and
 * restored onto the switch and the settings category.
 */
package com.miui.personalassistant.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MiuiSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.PALog;
import com.miui.personalassistant.utils.datastore.DataStore;

import assistantaccount.AssistantAccountHelper;
import featureswitch.FeatureSwitch;
import settingsdialog.PaCancelClickListener;
import settingsdialog.PaCancelListener;
import settingsdialog.PaCloseClickListener;
import settingsdialog.PaDismissListener;
import cardswitch.CardSwitch;
import settingsstore.SettingsStore;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.TextPreference;

public class PASettingFrag extends BasePreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public CheckBoxPreference globalSearchPref;
    public Context mContext;
    /**
     * Confirmation dialog for turning the assistant off; it is built on first need and reused
     * afterwards.
     */
    public AlertDialog mDialog;
    public CheckBoxPreference openPaPref;
    public CheckBoxPreference operationCardPref;
    public CheckBoxPreference recommendCardPref;
    public CheckBoxPreference rtkCardPref;
    public PreferenceCategory simplifyCategory;
    /**
     * Null until setupPreferences runs; G is then called on it with the open-assistant state.
     */
    public PreferenceCategory paSettingsCategory = null;
    /**
     * Snapshot of FeatureSwitch taken at setup; later switch changes do not update it.
     */
    public boolean recommendCardEnable;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        if (preference == null) {
            PALog.w("PASettingFrag", "preference is null");
            return false;
        } else if (!(obj instanceof Boolean)) {
            PALog.i("PASettingFrag", "newValue is not boolean");
            return false;
        } else {
            boolean booleanValue = ((Boolean) obj).booleanValue();
            // Dispatch key. Returning false for a non-boolean value or an unknown key rejects the
            // change, while returning true lets the preference take the new value.
            String str = preference.l;
            // Each card switch reports to SettingsStore and stores its own DataStore flag. The
            // global search and operation card flags are read back in setupPreferences.
            if ("pref_key_recommend_card".equals(str)) {
                PALog.d("PASettingFrag", "onPreferenceClick: value = " + booleanValue);
                SettingsStore.onSwitchChanged(this.mContext, "recommend_card", booleanValue);
                DataStore.putBoolean("recommend_card_switch_status", booleanValue);
                return true;
            } else if ("pref_key_rtk_card".equals(str)) {
                PALog.d("PASettingFrag", "onPreferenceClick: PREF_KEY_RTK_CARD value = " + booleanValue);
                SettingsStore.onSwitchChanged(this.mContext, "rtk_card", booleanValue);
                DataStore.putBoolean("rtk_card_switch_status", booleanValue);
                return true;
            } else if ("pref_key_global_search".equals(str)) {
                DataStore.putBoolean("global_search_enable", booleanValue);
                SettingsStore.onSwitchChanged(this.mContext, "global_search", booleanValue);
                return true;
            } else if ("pref_key_operation_card".equals(str)) {
                DataStore.putBoolean("operation_card_on", booleanValue);
                SettingsStore.onSwitchChanged(this.mContext, "operation_card", booleanValue);
                return true;
            } else if (!"pref_open_personal_assistant".equals(str)) {
                PALog.i("PASettingFrag", "onPreferenceClick: no match type ");
                return false;
            } else {
                ContentResolver contentResolver = this.mContext.getContentResolver();
                // Turning the assistant off writes nothing here; only the dialog is shown, and its
                // listeners receive this fragment. True is still returned below.
                if (!booleanValue) {
                    // Ask for confirmation before turning the assistant off
                    if (this.mDialog == null) {
                        // Built only while mDialog is null, so later turn-offs reuse the same
                        // dialog and its listeners.
                        AlertDialog.a_2 builder = new AlertDialog.a_2(this.mContext);
                        builder.d(false);
                        builder.u(R.string.pa_open_personal_assistant_dialog_title);
                        builder.h(this.mContext.getString(R.string.pa_open_personal_assistant_dialog_desc));
                        builder.j(R.string.pa_cancel, new PaCancelClickListener(this));
                        builder.q(R.string.close, new PaCloseClickListener(this));
                        builder.p(new PaCancelListener(this));
                        builder.n(new PaDismissListener(this));
                        this.mDialog = builder.a();
                    }
                    this.mDialog.show();
                } else {
                    // Turning on takes effect at once: the change is reported, the system setting
                    // is written, and true is passed to G on the settings category.
                    SettingsStore.onSwitchChanged(this.mContext, "open_personal_assistant", true);
                    MiuiSettings.System.putBoolean(contentResolver, "open_personal_assistant", true);
                    this.paSettingsCategory.G(true);
                }
                return true;
            }
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Reports the click under a fixed label, then opens the privacy settings screen. In
        // setupPreferences, only the privacy item is given this fragment through f.
        SettingsStore.onItemClick(this.mContext, "隐私设置");
        Intent intent = new Intent(this.mContext, CommonSettingActivity.class);
        intent.putExtra("param_setting_key", "fragment_privacy_setting");
        this.mContext.startActivity(intent);
        return true;
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle bundle) {
        // Saves the live system setting, defaulting to true, rather than the checkbox state.
        bundle.putBoolean("open_personal_assistant", MiuiSettings.System.getBoolean(this.mContext.getContentResolver(), "open_personal_assistant", true));
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onViewStateRestored(@Nullable Bundle bundle) {
        super.onViewStateRestored(bundle);
        // openPaPref is set only when the activity asked for the open switch, so the restore is
        // skipped otherwise. The category then follows the switch's O value.
        if (bundle != null && this.openPaPref != null) {
            this.openPaPref.setChecked(bundle.getBoolean("open_personal_assistant", true));
            this.paSettingsCategory.G(this.openPaPref.O);
        }
    }

    @Override
    public final void setupPreferences() {
        // Every handler uses mContext, so this has to run before any preference change or click is
        // handled.
        this.mContext = getContext();
        // Each lookup by key below follows q being given this XML.
        q(R.xml.pa_settings_preference);
        this.recommendCardPref = (CheckBoxPreference) e("pref_key_recommend_card");
        this.recommendCardEnable = FeatureSwitch.isRecommendCardOn();
        this.simplifyCategory = (PreferenceCategory) e("pref_key_pa_settings_simplify");
        this.paSettingsCategory = (PreferenceCategory) e("pref_key_pa_settings");
        this.recommendCardPref.setChecked(this.recommendCardEnable);
        this.recommendCardPref.e = this;
        ((TextPreference) e("pref_key_privacy")).f = this;
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) e("pref_key_rtk_card");
        this.rtkCardPref = checkBoxPreference;
        // The rtk switch may be absent, so it alone is null-checked; the other lookups assume
        // their keys exist.
        if (checkBoxPreference != null) {
            checkBoxPreference.setChecked(CardSwitch.isRtkCardOn());
            this.rtkCardPref.e = this;
        }
        this.globalSearchPref = (CheckBoxPreference) e("pref_key_global_search");
        this.globalSearchPref.setChecked(DataStore.getBoolean("global_search_enable", true));
        this.globalSearchPref.e = this;
        // Without an assistant account, the global search switch gets G(false).
        if (AssistantAccountHelper.getAccount(this.mContext) == null) {
            this.globalSearchPref.G(false);
        }
        this.operationCardPref = (CheckBoxPreference) e("pref_key_operation_card");
        this.operationCardPref.setChecked(DataStore.getBoolean("operation_card_on", true));
        this.operationCardPref.e = this;
        // The activity must be a PASettingActivity, and its flag decides between showing the open
        // switch and dropping the simplify category.
        if (((PASettingActivity) getActivity()).showOpenPersonalAssistant) {
            this.openPaPref = (CheckBoxPreference) e("pref_open_personal_assistant");
            boolean z = MiuiSettings.System.getBoolean(this.mContext.getContentResolver(), "open_personal_assistant", true);
            this.openPaPref.setChecked(z);
            // The settings category follows the stored open state, which defaults to true.
            this.paSettingsCategory.G(z);
            this.openPaPref.e = this;
            // Returning here keeps simplifyCategory on screen.
            return;
        }
        // Remove the simplified category and notify the hierarchy change
        PreferenceScreen preferenceScreen = b.g;
        preferenceScreen.O(this.simplifyCategory);
        androidx.preference.b_2 internalListener = preferenceScreen.H;
        // Skipped when the screen has no such listener attached.
        if (internalListener != null) {
            internalListener.h();
        }
    }
}
