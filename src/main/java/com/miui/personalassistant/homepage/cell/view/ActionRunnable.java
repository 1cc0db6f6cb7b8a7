/*
 * Runs one of several deferred tasks chosen by taskType, casting target to the type that case
 * needs. Case 0 finishes a CellBackground frame change, and cases 1 and 2 pass target to static
 * step methods. Any other value treats target as the PAApplication and runs startup steps:
 * navigation bar state and observers, Glide, package install listeners, accessibility button
 * cleanup, auth status pruning, zip path checking and the status bar manager. A target of the
 * wrong type for its case throws ClassCastException.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import data.auth.AuthStatusStore;

import com.bumptech.glide.Glide;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment;
import com.miui.personalassistant.picker.business.filter.ReplacePageDoubleColumnPrewarmer;
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability;
import com.miui.personalassistant.utils.AppInfoUtils;
import com.miui.personalassistant.utils.NavBarHelper;
import com.miui.personalassistant.utils.PackageInstallReceiver;
import com.miui.personalassistant.utils.PackageUtils2;
import com.miui.personalassistant.utils.StatusBarUtil;
import com.miui.voicesdk.VoiceAccessibilityService;

import dalvik.system.ZipPathValidator;

import java.util.List;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run; every value other than 0, 1 and 2 reaches the startup branch.
     */
    public final int taskType;
    public final Object target;

    public ActionRunnable(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                CellBackground runnable = (CellBackground) target;
                // A view already detached from its parent only drops its pending task reference;
                // its translation is left as is.
                if (runnable.getParent() == null) {
                    runnable.pendingFrameTask = null;
                    return;
                }
                // Offsets of 0.5 pixel or less are left alone; larger ones, such as -3.2, snap
                // back to zero so the view rests at its laid-out frame.
                if (Math.abs(runnable.getTranslationY()) > 0.5F) {
                    runnable.setTranslationY(0.0F);
                }
                if (Math.abs(runnable.getTranslationX()) > 0.5F) {
                    runnable.setTranslationX(0.0F);
                }
                // Clearing the reference tells CellBackground.setFrame that no delayed reset is
                // outstanding.
                runnable.pendingFrameTask = null;
                return;
            case 1:
                PickerDetailFragment.ignoreEnterFrameForFluency2((PickerDetailFragment) target);
                return;
            case 2:
                ReplacePageDoubleColumnPrewarmer.onScheduledStep((ReplacePageDoubleColumnPrewarmer) target);
                return;
            default:
                PAApplication application = (PAApplication) target;
                // initState runs before the observers are registered on the same NavBarHelper
                // instance.
                NavBarHelper.getInstance(PAApplication.instance).initState();
                NavBarHelper navBarHelper = NavBarHelper.getInstance(PAApplication.instance);
                Context context1 = navBarHelper.mContext;
                try {
                    Log.i("NavBarHelper", "registerObserver");
                    // Watches two global settings with notifyForDescendants false, so only changes
                    // to these exact URIs reach settingsObserver. Any exception is logged, and the
                    // remaining startup steps still run.
                    Uri uriForFullGestureNav = Settings.Global.getUriFor("force_fsg_nav_bar");
                    Uri uriForGestureLineNav = Settings.Global.getUriFor("hide_gesture_line");
                    ContentResolver contentResolver = context1.getContentResolver();
                    ContentObserver contentObserver = navBarHelper.settingsObserver;
                    contentResolver.registerContentObserver(uriForFullGestureNav, false, contentObserver);
                    context1.getContentResolver().registerContentObserver(uriForGestureLineNav, false, contentObserver);
                } catch (Exception e) {
                    Log.e("NavBarHelper", "registerObserver", e);
                }
                // Glide.get builds the Glide singleton now, so later image loads don't pay for its
                // setup.
                Glide.get(PAApplication.instance);
                PackageInstallReceiver packageInstallReceiver = PackageInstallReceiver.getInstance();
                packageInstallReceiver.addListener(AppInfoUtils.INSTANCE);
                packageInstallReceiver.addListener(ServiceDeliveryCapability.INSTANCE);
                // On API 31 and later, removes this app's VoiceAccessibilityService component
                // string from the accessibility button targets setting. Example: "a/b:pkg/Svc"
                // becomes "a/b:", because replace drops only the component text and any separator
                // stays. A failure, such as lacking permission to write secure settings, is only
                // logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try {
                        String serviceString = Settings.Secure.getString(application.getContentResolver(), "accessibility_button_targets");
                        if (!TextUtils.isEmpty(serviceString)) {
                            String serviceName = application.getPackageName() + '/' + VoiceAccessibilityService.class.getName();
                            if (serviceString.contains(serviceName)) {
                                serviceString = serviceString.replace(serviceName, "");
                                Settings.Secure.putString(application.getContentResolver(), "accessibility_button_targets", serviceString);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("PAApplication", "closeAccessibilityServiceFloatIcon: ", e);
                    }
                }
                // Clears stored auth status for each listed package that is no longer installed; a
                // null or empty list skips the loop.
                List<String> authPackageNames = AuthStatusStore.getAuthPackageNames();
                if (authPackageNames != null && authPackageNames.size() != 0) {
                    int size = authPackageNames.size();
                    for (int i = 0; i < size; i++) {
                        String packageName = authPackageNames.get(i);
                        if (!PackageUtils2.isPackageInstalled(PAApplication.instance, packageName)) {
                            AuthStatusStore.clearAuthStatus(packageName);
                        }
                    }
                }
                // On API 34 and later, removes the platform's default zip entry path check for
                // this process.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ZipPathValidator.clearCallback();
                }
                // Called for its side effect; the returned manager is discarded.
                StatusBarUtil.getStatusBarManager(PAApplication.instance);
                return;
        }
    }
}
