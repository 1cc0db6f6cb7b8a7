/*
 * Hosts a single settings fragment chosen by a string key from the launch intent, above a locale-
 * and theme-specific privacy footer. onCreate first fills a static key-to-class map, then picks
 * the footer image and may reveal a clickable record-number link. It resolves the key, defaulting
 * to the privacy setting, and creates the fragment class by reflection. An unknown key or a failed
 * instantiation logs and returns early, so the cutout mode and bottom padding at the end are then
 * never applied.
 */
package com.miui.personalassistant.settings;

import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appfunctions.y_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.settings.privacy.PermManageFrag;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.DeviceUtils2;
import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.utils.ViewUtil;
import com.miui.personalassistant.utils.WindowUtils;

import java.util.Locale;

import miuix.preference.PreferenceFragment;

public class CommonSettingActivity extends BaseSettingActivity implements View.OnClickListener {
    /**
     * Static, so all instances share it; each onCreate puts the same two keys again, which
     * overwrites the entries instead of adding to the map.
     */
    public static final ArrayMap<String, Class<? extends PreferenceFragment>> fragmentClasses = new ArrayMap<>();

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pa_record_number) {
            IntentUtils2.openUrl(PAApplication.instance, "https://beian.miit.gov.cn");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        fragmentClasses.put("fragment_privacy_setting", PrivacySettingFrag.class);
        fragmentClasses.put("fragment_perm_manage", PermManageFrag.class);
        setContentView(R.layout.pa_activity_common_setting);
        ImageView imageView = (ImageView) findViewById(R.id.iv_privacy_icon);
        boolean isNightMode = DeviceUtils2.isNightMode();
        boolean isChinaLocale = Locale.getDefault().equals(Locale.CHINA);
        // Four cases: night mode and the China locale gives the dark Chinese image, night mode
        // alone the dark English one, the China locale alone the light Chinese one, and anything
        // else the light English one.
        if (isNightMode && isChinaLocale) {
            imageView.setImageResource(R.drawable.pa_ic_privacy_bottom_dark_cn);
        } else if (isNightMode) {
            imageView.setImageResource(R.drawable.pa_ic_privacy_bottom_dark_en);
        } else if (isChinaLocale) {
            imageView.setImageResource(R.drawable.pa_ic_privacy_bottom_cn);
        } else {
            imageView.setImageResource(R.drawable.pa_ic_privacy_bottom_en);
        }
        // A layout direction of 1 is right-to-left; if none of the three conditions holds, the
        // link keeps its visibility from the layout and gets no click listener.
        if (getResources().getConfiguration().getLayoutDirection() == 1 || DeviceUtils2.isPad() || DeviceUtils2.isSupportFlag) {
            TextView textView = (TextView) findViewById(R.id.pa_record_number);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(this);
        }
        // A missing extra falls back to the privacy fragment, so a plain launch with no extras
        // still shows a screen.
        String stringExtra = getIntent().getStringExtra("param_setting_key") == null ? "fragment_privacy_setting" : getIntent().getStringExtra("param_setting_key");
        Class<? extends PreferenceFragment> cls = fragmentClasses.get(stringExtra);
        // For example, the key "fragment_foo" gives no class, so only a warning is logged and the
        // container stays empty.
        if (cls == null) {
            String message = y_2.a("unsupported setting fragment key = ", stringExtra);
            boolean debug = AppLog2.DEBUG;
            Log.w("CommonSettingActivity", message);
            return;
        }
        Fragment newInstance;
        try {
            // Reflection needs a public no-argument constructor; any exception is logged and
            // onCreate stops here.
            newInstance = cls.newInstance();
        } catch (Exception e) {
            boolean debug = AppLog2.DEBUG;
            Log.e("CommonSettingActivity", "create setting fragment failed", e);
            return;
        }
        // A recreated activity keeps the fragment its manager restored.
        if (bundle == null) {
            // commitAllowingStateLoss lets the commit go through even if state has already been
            // saved, at the cost of possibly losing this transaction on restore.
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.common_setting_container, newInstance, null);
            transaction.commitAllowingStateLoss();
        }
        WindowUtils.enableCutoutMode(getWindow());
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.fl_privacy_bottom);
        // The current bottom padding is passed in as the base that ViewUtil adjusts.
        ViewUtil.adjustBottomPadding(linearLayout.getPaddingBottom(), linearLayout);
    }
}
