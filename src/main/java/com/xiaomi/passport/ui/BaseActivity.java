/*
 * Base for account screens. On create, it chooses window-inset handling by device name and API
 * level, reapplies the default locale to resources and sets the display-cutout mode. On each
 * resume, it records a view event. The page name comes from the subclass's getPageStat and the
 * source from getReferrerSource.
 */
package com.xiaomi.passport.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.miui.personalassistant.service.stock.page.StockInsetsListener;
import com.xiaomi.accountsdk.account.stat.AccountStatInterface;
import com.xiaomi.accountsdk.utils.AccountLog;

import insets.BuilderUtils;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {

    public static final class PageStat {
        public final String refName;
        public final String pageName;

        public PageStat(String refName, String pageName) {
            this.refName = refName;
            this.pageName = pageName;
        }
    }

    public abstract PageStat getPageStat();

    /**
     * Returns the first source available: a non-empty "ref" extra, then the "spte_type" extra when
     * the pass-through error flag is set, then the referrer's host, else "Unknown".
     */
    public final String getReferrerSource() {
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(intent.getStringExtra("ref"))) {
            return intent.getStringExtra("ref");
        }
        if (intent.getBooleanExtra("spte_is_from_pass_through_error_jump", false)) {
            return intent.getStringExtra("spte_type");
        }
        Uri referrer = getReferrer();
        return referrer == null ? "Unknown" : referrer.getHost();
    }

    /**
     * Looks up the text of the string resource id and records it as a click, tagged with this
     * page's refName.
     */
    public final void trackClick(int i) {
        AccountStatInterface statInterface = AccountStatInterface.getInstance();
        statInterface.statEvent("click", getString(i), "ref", getPageStat().refName);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        String str = Build.DEVICE;
        // An empty device name skips all inset setup, so the decor view keeps its default fitting.
        if (!TextUtils.isEmpty(str)) {
            str.getClass();
            if (str.equals("jinghu") || str.equals("goku")) {
                getWindow().getDecorView().setSystemUiVisibility(9232);
                // On these two devices, StockInsetsListener takes the content view's insets, while
                // API 35+ uses BuilderUtils, and older releases fit system windows instead.
                ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView().findViewById(android.R.id.content), new StockInsetsListener(this));
            } else if (Build.VERSION.SDK_INT >= 35) {
                ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView().findViewById(android.R.id.content), new BuilderUtils());
            } else {
                getWindow().getDecorView().setFitsSystemWindows(true);
            }
        }
        Locale locale = Locale.getDefault();
        AccountLog.log("BaseActivity", "updateLocaleConfiguration>>>locale: " + locale);
        Configuration configuration = getResources().getConfiguration();
        // Updates the resources to the current default locale, so strings and formatting resolve
        // in it.
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // API 30+ gets mode 3 (always), and older releases get mode 1 (short edges), because the
        // always mode exists only from API 30.
        if (Build.VERSION.SDK_INT >= 30) {
            attributes.layoutInDisplayCutoutMode = 3;
        } else {
            attributes.layoutInDisplayCutoutMode = 1;
        }
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountStatInterface statInterface = AccountStatInterface.getInstance();
        statInterface.statEvent("view", getPageStat().pageName, "ref", getReferrerSource());
    }
}
