/*
 * Phone adapter for the overlay whose lifecycle callbacks do nothing. On configuration changes it
 * rebuilds the cell layout when the screen width moves on device type 4, then forces the window
 * context's configuration back to portrait through reflection. It also builds the themed context
 * the overlay inflates with.
 */
package com.miui.personalassistant.device;

import android.annotation.SuppressLint;
import android.app.WindowConfiguration;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.ReflectUtils;

import app.cell.CellConfig;

import java.lang.reflect.Field;

import devicetype.DeviceTypeUtils;

public class PhoneDeviceAdapter extends DeviceBlurBlendAdapter{

    private static final String TAG = "PhoneDeviceAdapter";
    /**
     * Baseline copy; updateFrom updates it, so each change is compared against the previous
     * configuration.
     */
    private Configuration mConfiguration;

    public PhoneDeviceAdapter(@NonNull AssistantOverlayWindow overlay) {
        super(overlay);
        mConfiguration = new Configuration(overlay.getResources().getConfiguration());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Context themedContext = mOverlay.getContext();
        // For device type 4 the handler returns early on a tiny screen, on an orientation change,
        // or when the width equals CellConfig.contentWidth; these early returns also skip
        // checkOrientation. Any other device type goes straight to checkOrientation.
        if (DeviceTypeUtils.getDeviceType() == 4) {
            if (DeviceTypeUtils.isTinyScreen(mOverlay.getContext())) {
                AppLogger.logDebug(TAG, "isTinyScreen");
                return;
            }
            boolean orientationChanged = (mConfiguration.updateFrom(newConfig) & ActivityInfo.CONFIG_ORIENTATION) != 0;
            if (orientationChanged) {
                Log.i(TAG, "orientationChanged = " + orientationChanged);
                return;
            }

            int screenSize = DeviceUtil2.getScreenWidth();
            // Example: a width of 1080 with contentWidth already 1080 rebuilds nothing; a width of
            // 1200 reinitialises CellConfig and tells the content view the new layout size.
            if (screenSize == CellConfig.contentWidth) {
                Log.i(TAG, "screensize not changed");
                return;
            } else {
                Log.i(TAG, "screenSizeChanged : " + screenSize);
            }
            CellConfig.init(mOverlay.getContext(), this);
            var screenLayoutSize = DeviceUtil2.getScreenLayoutSize();
            mContentView.onScreenSizeChanged(screenLayoutSize);
        }
        checkOrientation(newConfig);
    }

    @SuppressLint("DiscouragedPrivateApi")
    private void checkOrientation(Configuration newConfig) {
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            try {
                Log.i(TAG, "configuration orientation = " + newConfig.orientation);
                Configuration config = mOverlay.window.getContext().getResources()
                        .getConfiguration();
                config.orientation = Configuration.ORIENTATION_PORTRAIT;
                Field windowConfigurationField = config.getClass().getDeclaredField("windowConfiguration");
                windowConfigurationField.setAccessible(true);
                WindowConfiguration mWindowConfiguration = (WindowConfiguration) windowConfigurationField.get(config);
                ReflectUtils.invokeDeclaredMethod(mWindowConfiguration, "setRotation",
                        new Class<?>[]{int.class}, Surface.ROTATION_0);
                ReflectUtils.invokeDeclaredMethod(mWindowConfiguration, "setDisplayRotation",
                        new Class<?>[]{int.class}, Surface.ROTATION_0);
                // Writes the same WindowConfiguration object back into the field it was read from.
                Field field = config.getClass().getDeclaredField("windowConfiguration");
                field.setAccessible(true);
                field.set(config, mWindowConfiguration);
            } catch (Exception e) {
                Log.e(TAG, "checkOrientation error ", e);
            }
        }
    }

    @Override
    public Context createThemedContext() {
        try {
            Context c = mOverlay.createPackageContext(mOverlay.getPackageName(),
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            return new PABaseContextThemeWrapper(c, R.style.PaTheme);
        } catch (Exception e) {
            Log.e(TAG, "createThemedContext " + e);
            return mOverlay;
        }
    }

    /**
     * This adapter adds no offset to window scroll progress.
     */
    @Override
    public float getWindowScrollProgressOffset() {
        return 0.0f;
    }
}
