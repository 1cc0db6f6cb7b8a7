/*
 * Main settings screen, whose title depends on the system UI version code and a "simplified" flag
 * from the launch intent. The footer shows the package's version name and a record-number link
 * that opens a fixed web page. Activity results are passed on to the fragment in the
 * pa_setting_frag container. On each resume an open event is reported only once CTA consent has
 * been given.
 */
package com.miui.personalassistant.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.DeviceVersionUtils;
import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.utils.ViewUtil;
import com.miui.personalassistant.utils.WindowUtils;

import java.util.HashMap;

import app.track2.TrackReporter;

public class PASettingActivity extends BaseSettingActivity implements View.OnClickListener {
    /**
     * Set before super.onCreate, so it already holds the intent's value while the base class runs;
     * without an intent it is false.
     */
    public boolean isSimplified;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards the result to the fragment in that container; if no fragment is found there,
        // the result is dropped.
        Fragment findFragmentById = getSupportFragmentManager().findFragmentById(R.id.pa_setting_frag);
        if (findFragmentById != null) {
            findFragmentById.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the version text do nothing; only the record-number view opens the page.
        if (v.getId() != R.id.txt_pa_version && v.getId() == R.id.pa_record_number) {
            IntentUtils2.openUrl(PAApplication.instance, "https://beian.miit.gov.cn");
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        Intent intent = getIntent();
        if (intent == null) {
            isSimplified = false;
        } else {
            isSimplified = intent.getBooleanExtra("is_simplified_key", false);
        }
        super.onCreate(bundle);
        setContentView(R.layout.pa_activity_settings);
        // The version check comes first, so at code 816 or higher the new simplified title is used
        // even when isSimplified is false; below 816 the flag picks between the simplified title
        // and the app label.
        if (DeviceVersionUtils.getMiuiUiVersionCode() >= 816) {
            setTitle(getString(R.string.pa_setting_new_simplify_title_bar));
        } else if (isSimplified) {
            setTitle(getString(R.string.pa_setting_simplify_title_bar));
        } else {
            setTitle(getString(R.string.pa_app_label));
        }
        ((TextView) findViewById(R.id.pa_record_number)).setOnClickListener(this);
        TextView versionView = (TextView) findViewById(R.id.txt_pa_version);
        String versionFormat = getString(R.string.pa_setting_version);
        getPackageName();
        String versionName;
        try {
            // Flag 128 is PackageManager.GET_META_DATA; only versionName is used from the result.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 128).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            String message = e.getMessage();
            boolean debug = AppLog2.DEBUG;
            Log.e("h2", message);
            // With the package not found, the label is formatted with an empty version instead of
            // failing.
            versionName = "";
        }
        // The version name fills the placeholder in the pa_setting_version format string, for
        // example "1.2.3".
        versionView.setText(String.format(versionFormat, versionName));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_version);
        ViewUtil.adjustBottomPadding(linearLayout.getPaddingBottom(), linearLayout);
        WindowUtils.enableCutoutMode(getWindow());
    }

    @Override
    public final void onResume() {
        super.onResume();
        Boolean cachedState = CtaDialogManager.ctaWelcome;
        // The open event is sent only after the user has agreed to the CTA terms, so nothing is
        // reported before consent.
        if (CtaDialogManager.Companion.isCtaAgreed(this)) {
            TrackReporter.trackOpen("603.19.0.1.18725", new HashMap<>());
        }
    }
}
