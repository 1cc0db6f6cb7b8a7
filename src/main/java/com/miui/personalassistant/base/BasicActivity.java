/*
 * Base activity that gives subclasses three services. First, a lazily created CTA consent dialog
 * whose agree or disagree outcome reaches the overridable onCTAResult. Second, a list of
 * ActivityResultObserver listeners that receive each onActivityResult after the dialog has seen
 * it. Third, navigation-bar styling. onCreate takes a copy of the configuration and builds the
 * insets controller. onConfigurationChanged compares against that copy to switch navigation-bar
 * icon style when the night mode changes and NavBarHelper reports isFsgOnly.
 */
package com.miui.personalassistant.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.utils.NavBarHelper;
import com.miui.personalassistant.utils.edit.ActivityResultObserver;

import java.util.ArrayList;

import miuix.appcompat.app.AppCompatActivity;

public class BasicActivity extends AppCompatActivity {
    /**
     * Stays null until the first addActivityResultObserver, and every reader checks for null.
     */
    private ArrayList<ActivityResultObserver> mActivityResultObservers;

    /**
     * Created by the first requestCTAPermission and reused afterwards.
     */
    private CtaDialogManager mCTADialog;
    /**
     * Copy of the last seen configuration. updateFrom changes it in place, so each change is
     * measured against the previous one.
     */
    private Configuration mConfiguration;
    private WindowInsetsControllerCompat mWindowInsetController;

    private void adaptNavBarInverseColor(boolean lightNavBar) {
        mWindowInsetController.setAppearanceLightNavigationBars(lightNavBar);
    }

    private void createCTADialog() {
        CtaDialogManager ctaDialogManager = new CtaDialogManager();
        // Agree runs a TaskRunnable bound to this activity; disagree ends in onCTAResult(false)
        // through cancelCta.
        ctaDialogManager.setOnAgree(new TaskRunnable(this, 0));
        ctaDialogManager.setOnDisagree(() -> cancelCta(this));
        this.mCTADialog = ctaDialogManager;
    }

    private void onCtaAccepted() {
        onCTAResult(true);
    }

    private void onCtaCancelled() {
        onCTAResult(false);
    }

    /**
     * Static entry points let code that holds only the activity report the outcome: cancelCta
     * leads to onCTAResult(false), acceptCta to onCTAResult(true).
     */
    public static void cancelCta(BasicActivity basicActivity) {
        basicActivity.onCtaCancelled();
    }

    public static void acceptCta(BasicActivity basicActivity) {
        basicActivity.onCtaAccepted();
    }

    /**
     * Duplicates are not filtered, so an observer added twice receives each result twice.
     */
    public void addActivityResultObserver(ActivityResultObserver activityResultObserver) {
        if (this.mActivityResultObservers == null) {
            this.mActivityResultObservers = new ArrayList<>();
        }
        this.mActivityResultObservers.add(activityResultObserver);
    }

    public int getActivityResultObserverSize() {
        ArrayList<ActivityResultObserver> arrayList = this.mActivityResultObservers;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CtaDialogManager ctaDialogManager = this.mCTADialog;
        if (ctaDialogManager != null) {
            // The CTA dialog sees the result before any observer does.
            ctaDialogManager.onActivityResult(this, requestCode, resultCode);
        }
        ArrayList<ActivityResultObserver> arrayList = this.mActivityResultObservers;
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        ArrayList<ActivityResultObserver> observers = this.mActivityResultObservers;
        // Size is read once before the loop, so observers must not remove entries from the list
        // while results are being dispatched.
        int size = observers.size();
        for (int index = 0; index < size; index++) {
            observers.get(index).onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Does nothing by default; subclasses override it to learn the consent outcome, true for agree
     * and false for disagree.
     */
    public void onCTAResult(boolean accepted) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // updateFrom returns a mask of changed fields. 512 is Configuration.CONFIG_UI_MODE, so
        // only a ui mode change reaches the restyle.
        if ((this.mConfiguration.updateFrom(configuration) & 512) != 0 && NavBarHelper.getInstance(this).isFsgOnly()) {
            boolean lightNavBar = true;
            // 48 is UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES. Example: a night ui mode gives
            // lightNavBar false, so the icons suit a dark bar.
            if ((configuration.uiMode & 48) == 32) {
                lightNavBar = false;
            }
            adaptNavBarInverseColor(lightNavBar);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // onConfigurationChanged reads mConfiguration without a null check, so it must be set
        // here.
        this.mConfiguration = new Configuration(getResources().getConfiguration());
        this.mWindowInsetController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        super.onCreate(bundle);
        // The bar color is set after super.onCreate, once the window exists.
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.pa_miuix_surface_low));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onHandleFromFragment(int action, Object data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void removeActivityResultObserver(ActivityResultObserver activityResultObserver) {
        ArrayList<ActivityResultObserver> arrayList = this.mActivityResultObservers;
        if (arrayList == null) {
            return;
        }
        arrayList.remove(activityResultObserver);
    }

    public void requestCTAPermission() {
        if (this.mCTADialog == null) {
            createCTADialog();
        }
        // start is called on every request, even when the dialog already exists.
        this.mCTADialog.start(this);
    }

    public void resetCtaDialogStatus() {
        CtaDialogManager ctaDialogManager = this.mCTADialog;
        if (ctaDialogManager != null) {
            // Only clears the isShowing flag; no dialog is dismissed here.
            ctaDialogManager.isShowing = false;
        }
    }
}
