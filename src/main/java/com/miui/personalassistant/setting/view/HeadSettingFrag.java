/*
 * Manages the header settings page, which has a background-image entry and a display-info entry.
 * The background flow uses request codes: a gallery pick leads to a system crop, and a successful
 * crop broadcasts the change, sets the stored flag, refreshes the summary and opens the home
 * screen. When a background already exists, a dialog offers to clear it or replace it, and
 * replacing re-enters the pick flow. The info entry opens the display settings and refreshes its
 * summary when that screen returns. Tracking events are sent as header-setting broadcasts with
 * boolean keys.
 */
package com.miui.personalassistant.setting.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;
import androidx.preference.Preference;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.setting.SettingRouter;
import com.miui.personalassistant.setting.SettingStats;
import com.miui.personalassistant.ui.widget.ChangeBgDialog;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.PhotoPickUtils;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ThreadScheduler;
import com.miui.personalassistant.util.Util;

import miui.app.ActionBar;

import miuix.preference.TextPreference;

public class HeadSettingFrag extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {

    private static final String TAG = "HeadSettingFrag";

    /**
     * Request codes that onActivityResult uses to tell the pick, crop and display-settings results
     * apart.
     */
    private static final int REQ_CODE_PHOTO_PICK = 1;
    private static final int REQ_CODE_PHOTO_CROP = 2;
    private static final int REQ_CODE_DISPLAY = 3;

    private TextPreference mTxtPrefBg;
    private TextPreference mTxtPrefInfo;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar ab = (ActionBar) getActivity().getActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.app_pa_setting_head_setting));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.app_pref_head_setting);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both preferences must exist in the app_pref_head_setting resource; if either is absent,
        // findPreference returns null and the listener calls below throw.
        mTxtPrefBg = (TextPreference) findPreference(getString(R.string.app_pa_setting_head_key_bg_img));
        mTxtPrefInfo = (TextPreference) findPreference(getString(R.string.app_pa_setting_head_key_info));

        mTxtPrefBg.setOnPreferenceClickListener(this);
        mTxtPrefInfo.setOnPreferenceClickListener(this);

        // The summary comes from the stored "key_app_setting_header_bg" flag, which the crop
        // result and the clear action both update.
        updateHeadBgPref(PAPreference.getBoolean(getContext(), "key_app_setting_header_bg", false));
        updateHeadInfoPref();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (TextUtils.equals(key, getString(R.string.app_pa_setting_head_key_bg_img))) {
            boolean hasHeaderBg = PAPreference.getBoolean(getContext(), "key_app_setting_header_bg", false);
            // With a background already set, the dialog is shown. Otherwise the gallery opens
            // directly, and its result is handled as REQ_CODE_PHOTO_PICK.
            if (hasHeaderBg) {
                showDialog();
                trackHeaderBgDialogShow();
            } else {
                SettingRouter.toSysGallery(this, REQ_CODE_PHOTO_PICK);
            }

            trackHeaderBgPrefClick(hasHeaderBg);
        } else if (TextUtils.equals(key, getString(R.string.app_pa_setting_head_key_info))) {
            SettingRouter.toDisplaySetting(this, REQ_CODE_DISPLAY);
        }
        SettingStats.recordItemClick("none", key, preference.getTitle().toString(), preference.getOrder(), "item");
        // Returning false leaves the click unconsumed, so the framework's default handling for the
        // preference can still run.
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any of the three requests are ignored, so nothing is
        // updated.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQ_CODE_PHOTO_PICK) {
            // The picked image is sent on to the crop screen along with a temporary output URI,
            // and the crop result comes back as REQ_CODE_PHOTO_CROP.
            SettingRouter.toSysPhotoCrop(this, REQ_CODE_PHOTO_CROP, data.getData(),
                    PhotoPickUtils.generateTempCroppedPhotoUri(getContext()));
        } else if (requestCode == REQ_CODE_PHOTO_CROP) {
            Bundle bundle = new Bundle();
            // The "_changeBg" flag tells the broadcast receiver that a new background was set. The
            // clear action sends "_cleanBg" instead.
            bundle.putBoolean("_changeBg", true);
            Util.sendHeaderSettingBroadcast(getContext(), bundle);
            PAPreference.setBoolean(getContext(), "key_app_setting_header_bg", true);
            updateHeadBgPref(true);

            // If opening the home screen fails, the error is only logged; the background change is
            // already saved.
            try{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }catch (Exception e){
                PALog.e(TAG,"Back home error",e);
            }
        }
        // Separate from the chain above: returning from display settings only refreshes the info
        // summary.
        if (requestCode == REQ_CODE_DISPLAY) {
            updateHeadInfoPref();
        }
    }

    @Override
    void recordPageExposure(long timeInterval) {
        // Records exposure under the "display_setting" page name.
        SettingStats.recordPageExpose("display_setting", timeInterval);
    }

    private void showDialog() {
        ChangeBgDialog dialog = new ChangeBgDialog(getContext());
        dialog.setOnChangeBgDialogListener(new ChangeBgDialog.ChangeBgDialogListener() {
            @Override
            public void onClearBgClick() {
                trackHeaderDialogClick("delete");
                // The dialog is dismissed before the action runs, for both clear and replace.
                dialog.dissmiss();
                Bundle bundle = new Bundle();
                bundle.putBoolean("_cleanBg", true);
                Util.sendHeaderSettingBroadcast(getContext(), bundle);
                PAPreference.setBoolean(getContext(), "key_app_setting_header_bg", false);
                updateHeadBgPref(false);
            }

            @Override
            public void onChangeBgClick() {
                trackHeaderDialogClick("replace");
                dialog.dissmiss();
                // Uses the outer fragment because 'this' here refers to the anonymous listener,
                // and the result must reach this fragment's onActivityResult.
                SettingRouter.toSysGallery(HeadSettingFrag.this, REQ_CODE_PHOTO_PICK);
            }

            @Override
            public void ondissmiss() {

            }
        });
        dialog.show();
    }

    private void updateHeadBgPref(boolean isBgSet) {
        if (isBgSet) {
            mTxtPrefBg.setText(getString(R.string.app_pa_setting_head_bg_img_set));
        } else {
            mTxtPrefBg.setText(getString(R.string.app_pa_setting_head_bg_img_default));
        }
    }

    private void updateHeadInfoPref() {
        // The string is read on a background thread, and the summary is set in the posted
        // consumer.
        ThreadScheduler.runOnBackground(new Supplier<String>() {
            @Override
            public String get() {
                return PrefUtil.getString(getContext(), "key_display_custom", null);
            }
        }).post(new Consumer<String>() {
            @Override
            public void accept(String displayStr) {
                // A null or empty "key_display_custom" selects the default summary; any other text
                // selects the "set" summary.
                if (TextUtils.isEmpty(displayStr)) {
                    mTxtPrefInfo.setText(getString(R.string.app_pa_setting_head_info_default));
                } else {
                    mTxtPrefInfo.setText(getString(R.string.app_pa_setting_head_info_set));
                }
            }
        });
    }


    private void trackHeaderBgDialogShow() {
        sendBroadcastForTrackEvent("_track_show_edit_dialog", null);
    }

    private void trackHeaderDialogClick(String viewId) {
        if ("replace".equals(viewId)) {
            sendBroadcastForTrackEvent("_track_dialog_edit_button_click", null);
        } else if ("delete".equals(viewId)) {
            sendBroadcastForTrackEvent("_track_dialog_clean_button_click", null);
        }
    }

    private void trackHeaderBgPrefClick(boolean isSet) {
        // Sends the parameters as a key/value pair, for example {"status", "set"} when a
        // background exists and {"status", "add"} otherwise.
        sendBroadcastForTrackEvent("_track_pref_click", new String[] {
                "status", isSet ? "set" : "add"
        });
    }

    private void sendBroadcastForTrackEvent(String trackKey, @Nullable String[] params) {
        Context context = getContext();
        // A null context drops the event silently.
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(trackKey, true);
        // The parameter array is attached only when non-empty, under "_track_param".
        if (params != null && params.length > 0) {
            bundle.putStringArray("_track_param", params);
        }
        Util.sendHeaderSettingBroadcast(context, bundle);
    }
}
