/*
 * Shows the lite settings screen: a category of per-service on/off switches and an "others"
 * category holding a privacy entry. Both categories start hidden in setupPreferences and are only
 * made visible once the presenter built in onCreate calls back onSettingsLoaded with the list of
 * ServiceSetting rows. Each row of view type 2 becomes a SwitchPreferenceCompact, and toggling it
 * posts a ServiceStatusUpdateTask carrying the presenter, the new value and the preference key. On
 * each onResume a task built from the same presenter is posted to TaskScheduler. The presenter
 * reaches this fragment only through a WeakReference, so the fragment can be collected while work
 * is pending.
 */
package com.miui.personalassistant.settings.lite;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.miui.miuiwidget.stack.DelayedTaskRunnable;
import com.miui.personalassistant.R;
import com.miui.personalassistant.database.oldsettings.SettingDBManager;
import com.miui.personalassistant.database.oldsettings.model.ServiceSetting;
import com.miui.personalassistant.database.repository.WidgetRepository;
import com.miui.personalassistant.settings.BasePreferenceFragment;
import com.miui.personalassistant.settings.CommonSettingActivity;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.MainThreadHandler;

import app.task2.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import selvolia.ServiceSettingPresenter;
import selvolia.ServiceStatusUpdateTask;
import selvolia.SettingsCallback;

import miuix.preference.TextPreference;


public class PALiteSettingFrag extends BasePreferenceFragment implements
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener,
        SettingsCallback {

    /**
     * Holds the privacy entry; hidden until the first settings list arrives.
     */
    public PreferenceCategory othersCategory;
    /**
     * Receives one switch per loaded service; cleared and rebuilt on every onSettingsLoaded call.
     */
    public PreferenceCategory paSettingsCategory;
    /**
     * Presenter created in onCreate; later posted tasks receive it, so it must exist before
     * onResume.
     */
    public ServiceSettingPresenter settingsLoader;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only switches are handled; any other preference with this listener is ignored and still
        // gets false.
        if (preference instanceof SwitchPreference) {
            ((SwitchPreference) preference).setChecked((boolean) newValue);
            // The key passed here is the ServiceSetting key set on the switch in onSettingsLoaded,
            // which ties the update to one service.
            ServiceStatusUpdateTask task = new ServiceStatusUpdateTask(settingsLoader, (boolean) newValue, preference.getKey());
            Handler handler = MainThreadHandler.handler;
            TaskScheduler.post(task);
        }
        // Returning false stops the framework from applying newValue itself; the checked state was
        // already set by hand above, and these switches are not persisted.
        return false;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Clicks on any preference other than the privacy entry fall through without action.
        if (preference != null && "pref_key_privacy".equals(preference.getKey())) {
            Intent intent = new Intent(getContext(), CommonSettingActivity.class);
            intent.putExtra("param_setting_key", "fragment_privacy_setting");
            // A failure to launch the activity is logged and swallowed, so the settings screen
            // stays open.
            try {
                getContext().startActivity(intent);
            } catch (Exception ex) {
                boolean debug = DebugLog.isDebug;
                Log.e("k2", "startActivity", ex);
            }
        }
        // False leaves the click unconsumed, so the default preference handling still runs after
        // the launch.
        return false;
    }

    @Override
    public final void setupPreferences() {
        addPreferencesFromResource(R.xml.pa_settings_preference_lite);
        // The casts assume the XML declares these keys with these types; a mismatch throws
        // ClassCastException here.
        paSettingsCategory = (PreferenceCategory) d("pref_key_pa_settings");
        othersCategory = (PreferenceCategory) d("pref_key_pa_others");
        TextPreference privacyPref = (TextPreference) d("pref_key_privacy");
        privacyPref.setOnPreferenceClickListener(this);
        // Both categories stay hidden until onSettingsLoaded fills them, so an empty screen never
        // flashes.
        paSettingsCategory.setVisible(false);
        othersCategory.setVisible(false);
    }

    @Override
    public final void onSettingsLoaded(ArrayList serviceSettings) {
        //clear PreferenceCategory
        paSettingsCategory.removeAll();

        // Items are placed in list order; an item with any view type other than 2 is skipped but
        // still uses up its index, so orders can have gaps, e.g. types [2, 5, 2] give orders 0 and
        // 2.
        for (int i = 0; i < serviceSettings.size(); i++) {
            ServiceSetting serviceSetting = (ServiceSetting) serviceSettings.get(i);
            switch (serviceSetting.viewType) {
                case 2:
                    SwitchPreferenceCompact switchPreferenceCompact = new SwitchPreferenceCompact(getContext());
                    switchPreferenceCompact.setKey(serviceSetting.key);
                    switchPreferenceCompact.setLayoutResource(R.layout.pa_lite_setting_preference_layout);
                    switchPreferenceCompact.setWidgetLayoutResource(R.layout.miuix_preference_widget_switch_compat);
                    switchPreferenceCompact.setTitle(serviceSetting.title);
                    switchPreferenceCompact.setSummary(serviceSetting.summary);
                    switchPreferenceCompact.setChecked(serviceSetting.isRegistered);
                    // Not persisted, so the checked state always comes from
                    // serviceSetting.isRegistered on each load rather than from shared
                    // preferences.
                    switchPreferenceCompact.setPersistent(false);

                    // place the item at its list position and notify the hierarchy listener
                    if (i != switchPreferenceCompact.getOrder()) {
                        switchPreferenceCompact.setOrder(i);
                    }

                    // A non-empty iconUrl wins over iconRes; the URL is only stored here and is
                    // loaded when the view binds.
                    if (TextUtils.isEmpty(serviceSetting.iconUrl)) {
                        // icon from a local resource
                        int iconRes = serviceSetting.iconRes;
                        Drawable icon = switchPreferenceCompact.getContext().getDrawable(iconRes);
                        if (switchPreferenceCompact.getIcon() != icon) {
                            switchPreferenceCompact.setIcon(icon);
                        }
                    } else {
                        // No local icon is set on this path; SwitchPreferenceCompact loads the
                        // image into the icon view at bind time.
                        switchPreferenceCompact.iconUrl = serviceSetting.iconUrl;
                    }
                    // Routes toggles to onPreferenceChange, which posts the status update task.
                    switchPreferenceCompact.setOnPreferenceChangeListener(this);
                    paSettingsCategory.addPreference(switchPreferenceCompact);
                    break;
                default:
                    break;
            }
        }

        // Revealed even when no switch was added, so an empty service list still shows both
        // category headers.
        paSettingsCategory.setVisible(true);
        othersCategory.setVisible(true);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        ServiceSettingPresenter presenter = new ServiceSettingPresenter();
        // The application context is given to the presenter so it does not keep the fragment's
        // context alive.
        Context appContext = presenter.context = context.getApplicationContext();
        // A weak reference lets the fragment be garbage collected while presenter work is still
        // pending.
        presenter.callback = new WeakReference<>(this);
        presenter.serviceSettingDao = SettingDBManager.getInstance(appContext.getApplicationContext())
                .getSettingDB().serviceSettingDao();
        presenter.widgetRepository = new WidgetRepository(context);
        settingsLoader = presenter;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reposted on every resume, so returning to the screen queues a fresh task for the
        // presenter.
        DelayedTaskRunnable task = new DelayedTaskRunnable(settingsLoader, 2);
        Handler handler = MainThreadHandler.handler;
        TaskScheduler.post(task);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Disabling item animations avoids change animations when the switch list is rebuilt.
        getListView().setItemAnimator(null);
    }

}
