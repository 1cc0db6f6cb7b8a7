/*
 * Builds the main settings list. The presenter is created in onCreate and given this fragment as
 * its IPASettingView; it starts a cloud settings fetch and is asked for favorite and payment
 * status when the view is created and on every resume. The list is built only once, on the first
 * refreshSettingList callback. Each later callback only toggles visibility: category c2 is hidden
 * when neither favorites nor payment apply, and otherwise each of its two entries follows its
 * flag. Clicks route by key to the global display page, favorites, payment, or a common setting
 * page opened by key.
 */
package com.miui.personalassistant.setting.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.payment.utils.PaymentUtil;
import com.miui.personalassistant.setting.PASettingActivity;
import com.miui.personalassistant.setting.PASettingPresenter;
import com.miui.personalassistant.setting.SettingRouter;
import com.miui.personalassistant.setting.SettingStats;

import miuix.preference.TextPreference;

public class PASettingFrag extends BasePreferenceFragment implements Preference.OnPreferenceClickListener, IPASettingView {

    private static final String TAG = "PASettingFrag";

    /**
     * Keys for the three categories, used by refreshSettingList to find c2.
     */
    private static final String PREF_KEY_C1 = "c1";
    private static final String PREF_KEY_C2 = "c2";
    private static final String PREF_KEY_C3 = "c3";

    private PreferenceScreen mPs;
    private PASettingPresenter mPresenter;
    /**
     * Set after the first build, so repeated refreshes from onResume do not add the categories
     * again.
     */
    private boolean mIsInitList;
    /**
     * Read from the host PASettingActivity's intent and defaulting to false, it decides whether
     * the global display entry is added.
     */
    private boolean mSupportBlurAnim;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PASettingActivity) {
            Intent intent = ((PASettingActivity) context).getIntent();
            mSupportBlurAnim = intent.getBooleanExtra("KEY_SUPPORT_BLUR_ANIM", false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is passed to the presenter here, and the base class falls back to the host
        // activity when the framework context is null.
        mPresenter = new PASettingPresenter(getContext(), this);
        mPresenter.getServiceSettingFromCloud();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.app_pref_pa_setting);
        mPs = (PreferenceScreen) findPreference("key_pref_root");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asked here and again in onResume, so the first status callback, which builds the list,
        // can come after the view exists.
        mPresenter.getFavoriteAndPaymentStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.getFavoriteAndPaymentStatus();
    }

    @Override
    void recordPageExposure(long timeInterval) {
        SettingStats.recordPageExpose("setting", timeInterval);
    }

    /**
     * Must run after onCreatePreferences, because mPs is the root found there. Its only caller is
     * the first refreshSettingList.
     */
    private void initSettingList() {

        PreferenceCategory cat1 = createCategory(PREF_KEY_C1);
        PreferenceCategory cat2 = createCategory(PREF_KEY_C2);
        PreferenceCategory cat3 = createCategory(PREF_KEY_C3);

        mPs.addPreference(cat1);
        mPs.addPreference(cat2);
        mPs.addPreference(cat3);

        cat1.addPreference(createTxtPref(R.string.app_pa_setting_key_service_management, R.string.app_pa_setting_service_management));
        cat1.addPreference(createTxtPref(R.string.app_pa_setting_key_head_setting, R.string.app_pa_setting_head_setting));
        if (mSupportBlurAnim) {
            // The global display entry uses the same resource for key and title, and
            // onPreferenceClick matches on that string.
            cat1.addPreference(createTxtPref(R.string.app_pa_setting_global_display, R.string.app_pa_setting_global_display));
        }
        cat2.addPreference(createTxtPref(R.string.app_pa_setting_key_my_collection, R.string.app_pa_setting_my_collection));
        cat2.addPreference(createTxtPref(R.string.app_pa_setting_key_my_payment, R.string.app_pa_setting_my_payment));

        cat3.addPreference(createTxtPref(R.string.app_pa_setting_key_private, R.string.app_pa_setting_private));

    }

    private Preference createTxtPref(@StringRes int keyRes, @StringRes int titleRes) {
        TextPreference pref = new TextPreference(getContext());
        // The key is the resolved string, not the resource id, so click handling and
        // findPreference compare against getString results.
        pref.setKey(getString(keyRes));
        pref.setLayoutResource(miuix.preference.R.layout.miuix_preference_layout);
        pref.setTitle(titleRes);
        pref.setPersistent(false);
        pref.setOnPreferenceClickListener(this);
        return pref;
    }

    private PreferenceCategory createCategory(String key) {
        PreferenceCategory category = new PreferenceCategory(getContext());
        category.setLayoutResource(miuix.preference.R.layout.miuix_preference_category_layout);
        category.setKey(key);
        category.setPersistent(false);
        return category;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (TextUtils.equals(getString(R.string.app_pa_setting_global_display), key)) {
            SettingRouter.toCommonSetting(getContext(), getString(R.string.app_pa_setting_global_display));
        } else if (TextUtils.equals(getString(R.string.app_pa_setting_key_my_collection), key)) {
            SettingRouter.toFavorite(getContext());
        } else if (TextUtils.equals(getString(R.string.app_pa_setting_key_my_payment), key)) {
            PaymentUtil.startPaymentMainActivity(getContext());
        } else {
            // Every other key, such as service management, head setting and private, opens the
            // common setting page for that key.
            SettingRouter.toCommonSetting(getContext(), key);
        }
        // Returning false leaves the click unconsumed, so the framework's default handling can
        // still run.
        return false;
    }

    @Override
    public void refreshSettingList(boolean hasFavorite, boolean hasPayment) {
        // Skips status callbacks that arrive after the fragment has been detached.
        if (isDetached()) {
            return;
        }
        if (!mIsInitList) {
            initSettingList();
            mIsInitList = true;
        }
        PALog.d(TAG, "refreshSettingList: showFavorite = " + hasFavorite + "; showPayment = " + hasPayment);
        // Example: hasFavorite true and hasPayment false shows c2 with only the collection entry.
        // Both false hides all of c2, and its entries' own visibility is left as set by the
        // previous call.
        if (!hasFavorite && !hasPayment) {
            findPreference(PREF_KEY_C2).setVisible(false);
        } else {
            findPreference(PREF_KEY_C2).setVisible(true);
            findPreference(getString(R.string.app_pa_setting_key_my_collection)).setVisible(hasFavorite);
            findPreference(getString(R.string.app_pa_setting_key_my_payment)).setVisible(hasPayment);
        }
    }
}
