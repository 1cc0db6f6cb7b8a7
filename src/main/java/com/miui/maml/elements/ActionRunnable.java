/*
 * Packs one of several deferred jobs into a Runnable. The constructor stores an opcode and a
 * payload object, and run() picks the job by opcode and casts the payload to the type that job
 * needs. Opcode 0 starts a web view element's init task, and 1 refreshes express widgets for a
 * Context. Opcode 2 runs application start-up work, and every other value sizes two views inside a
 * NumberPickerPanel. The payload must match the opcode, because a mismatched type makes the cast
 * in run() throw ClassCastException.
 */
package com.miui.maml.elements;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.view.MarginLayoutParamsCompat;

import com.bumptech.glide.Glide;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.express.widget.ExpressWidgetProvider;
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability;
import com.miui.personalassistant.utils.AppInfoCompressor;
import com.miui.personalassistant.utils.AppPackageUtils;
import com.miui.personalassistant.utils.NavBarHelper;
import com.miui.personalassistant.utils.PackageInstallReceiver;
import com.miui.personalassistant.utils.StatusBarUtil;
import com.miui.voicesdk.VoiceAccessibilityService;

import authdata.LocalDataStore;

import dalvik.system.ZipPathValidator;

import java.util.List;

import miuix.appcompat.app.NumberPickerPanel;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(); every value other than 0, 1 and 2 falls to the default branch.
     */
    public final int opcode;
    /**
     * Object the chosen job acts on; the type it must have depends on opcode.
     */
    public final Object payload;

    /**
     * Takes the payload first and the opcode second, the reverse of the field order.
     */
    public ActionRunnable(Object obj, int i) {
        this.opcode = i;
        this.payload = obj;
    }

    @Override
    public final void run() {
        Object obj = this.payload;
        switch (this.opcode) {
            case 0:
                WebViewScreenElement.runInitTask((WebViewScreenElement) obj);
                return;
            case 1:
                ExpressWidgetProvider.updateWidgets((Context) obj);
                return;
            case 2: {
                // Start-up work for the application object; the steps run in order and only the
                // two try blocks catch failures, so an exception anywhere else ends the remaining
                // steps.
                PAApplication application = (PAApplication) obj;
                NavBarHelper navBarHelper = NavBarHelper.getInstance(PAApplication.instance);
                // Loads the current settings before the observer below is registered, because the
                // observer only reports changes made after registration.
                navBarHelper.initSettings();
                NavBarHelper observerHelper = NavBarHelper.getInstance(PAApplication.instance);
                Context helperContext = observerHelper.context;
                try {
                    Log.i("NavBarHelper", "registerObserver");
                    Uri fsgNavBarUri = Settings.Global.getUriFor("force_fsg_nav_bar");
                    Uri gestureLineUri = Settings.Global.getUriFor("hide_gesture_line");
                    ContentResolver contentResolver = helperContext.getContentResolver();
                    ContentObserver settingsObserver = observerHelper.settingsObserver;
                    // notifyForDescendants is false, so only changes to these exact setting URIs
                    // reach the helper's settingsObserver; if registration fails, the error is
                    // logged and start-up carries on.
                    contentResolver.registerContentObserver(fsgNavBarUri, false, settingsObserver);
                    helperContext.getContentResolver().registerContentObserver(gestureLineUri, false, settingsObserver);
                } catch (Exception e) {
                    Log.e("NavBarHelper", "registerObserver", e);
                }
                // Glide.get builds the Glide singleton on its first call, so this moves that setup
                // into start-up.
                Glide.get(PAApplication.instance);
                PackageInstallReceiver instance = PackageInstallReceiver.getInstance();
                instance.addListener(AppInfoCompressor.INSTANCE);
                instance.addListener(ServiceDeliveryCapability.INSTANCE);
                if (Build.VERSION.SDK_INT >= 31) {
                    // Remove the voice accessibility service from the accessibility button targets
                    try {
                        String string = Settings.Secure.getString(application.getContentResolver(), "accessibility_button_targets");
                        if (!TextUtils.isEmpty(string)) {
                            // The target entry is this app's package name and the service class
                            // name joined by a slash; replace removes every occurrence of it from
                            // the stored value.
                            String str = application.getPackageName() + "/" + VoiceAccessibilityService.class.getName();
                            if (string.contains(str)) {
                                Settings.Secure.putString(application.getContentResolver(), "accessibility_button_targets", string.replace(str, ""));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("PAApplication", "closeAccessibilityServiceFloatIcon: ", e);
                    }
                }
                // Clear the stored auth status of packages that are no longer installed
                List<String> authPackageNames = LocalDataStore.getAuthPackageNames();
                // A null or empty list skips the check; otherwise each stored package name is
                // checked once against the installed apps.
                if (authPackageNames != null && authPackageNames.size() != 0) {
                    int size = authPackageNames.size();
                    for (int i = 0; i < size; i++) {
                        String str2 = authPackageNames.get(i);
                        if (!AppPackageUtils.isAppInstalled(PAApplication.instance, str2)) {
                            LocalDataStore.clearAuthStatus(str2);
                        }
                    }
                }
                if (Build.VERSION.SDK_INT >= 34) {
                    ZipPathValidator.clearCallback();
                }
                StatusBarUtil.getStatusBarManager(PAApplication.instance);
                return;
            }
            default: {
                // The layout params of b and c must be MarginLayoutParams, or the casts below
                // throw ClassCastException.
                NumberPickerPanel numberPickerPanel = (NumberPickerPanel) obj;
                int width = numberPickerPanel.a.getWidth();
                int paddingStart = numberPickerPanel.a.getPaddingStart();
                int paddingEnd = numberPickerPanel.a.getPaddingEnd();
                ViewGroup.MarginLayoutParams firstParams = (ViewGroup.MarginLayoutParams) numberPickerPanel.b.getLayoutParams();
                ViewGroup.MarginLayoutParams secondParams = (ViewGroup.MarginLayoutParams) numberPickerPanel.c.getLayoutParams();
                // Width left after paddings and margins, split 2:1 between the two views
                int availableWidth = width - (paddingStart + paddingEnd + MarginLayoutParamsCompat.getMarginStart(firstParams) + MarginLayoutParamsCompat.getMarginEnd(firstParams) + MarginLayoutParamsCompat.getMarginStart(secondParams) + MarginLayoutParamsCompat.getMarginEnd(secondParams));
                // If paddings and margins use up the whole width, or the width is still 0, the
                // result is zero or negative, so the previous max widths are kept.
                if (availableWidth > 0) {
                    // Example: a width of 400 with paddings of 20 and 20 and the four start and end margins
                    // summing to 60 leaves 300, so b gets 200 and c gets 100. Integer division can
                    // leave a pixel unused: 301 still gives 200 and 100.
                    numberPickerPanel.b.setMaxWidth(availableWidth * 2 / 3);
                    numberPickerPanel.c.setMaxWidth(availableWidth / 3);
                }
                return;
            }
        }
    }
}
