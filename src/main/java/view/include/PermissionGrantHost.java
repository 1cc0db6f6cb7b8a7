package view.include;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import app.permission.PermissionManager;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.bean.PermissionGrantResult;
import com.miui.personalassistant.utils.ViewUtil;

import java.util.ArrayList;

/**
 * The "allow reading installed apps" block of a page: an icon, a message and a grant button. The
 * button asks for com.android.permission.GET_INSTALLED_APPS; the answer goes to resultConsumer as
 * true when it was granted, and to stateChangeConsumer as the requested and granted lists.
 */
public class PermissionGrantHost extends IncludeHost {

    private static final String TAG = "PermissionGrantViewHost";
    private static final String GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";

    /** Whether the block gets the picker container background when attached. */
    private final boolean showBackground;
    private ImageView iconView;
    private TextView titleView;
    private Button grantButton;
    private Consumer<Boolean> resultConsumer;
    private Consumer<PermissionGrantResult> stateChangeConsumer;
    /** Created on the first grant click and reused by later ones. */
    public PermissionCallback permissionCallback;

    public PermissionGrantHost(boolean showBackground) {
        this.showBackground = showBackground;
    }

    @Override
    public void onAttach(View view) {
        iconView = findView(R.id.iv_empty_icon);
        titleView = findView(R.id.tv_empty_title);
        grantButton = findView(R.id.btn_request);
        if (showBackground && rootView != null) {
            rootView.setBackgroundColor(rootView.getContext()
                    .getColor(R.color.pa_picker_activity_picker_smooth_container_bg));
        }
        if (grantButton != null) {
            grantButton.setOnClickListener(v -> requestPermission());
        }
        refreshDarkMode();
    }

    public Context getHostContext() {
        return getContext();
    }

    public Consumer<Boolean> getResultConsumer() {
        return resultConsumer;
    }

    public void setResultConsumer(Consumer<Boolean> resultConsumer) {
        this.resultConsumer = resultConsumer;
    }

    public Consumer<PermissionGrantResult> getStateChangeConsumer() {
        return stateChangeConsumer;
    }

    public void setStateChangeConsumer(Consumer<PermissionGrantResult> stateChangeConsumer) {
        this.stateChangeConsumer = stateChangeConsumer;
    }

    public int getVisibility() {
        return rootView == null ? View.GONE : rootView.getVisibility();
    }

    /** Resolves icon, colours and the button background again for the current light/night mode. */
    public void refreshDarkMode() {
        if (iconView != null) {
            iconView.setImageResource(R.drawable.pa_picker_ic_empty);
        }
        if (titleView != null) {
            ViewUtil.setTextColorRes(titleView, R.color.pa_text_color_light_black_40_night_white_90);
        }
        if (grantButton != null) {
            grantButton.setTextColor(ContextCompat.getColor(grantButton.getContext(),
                    R.color.pa_text_color_light_black_80_night_white_80));
            ViewUtil.setBackgroundDrawableRes(R.drawable.pa_picker_bg_retry_button, grantButton);
        }
    }

    private void requestPermission() {
        Context context = getHostContext();
        if (context == null || context.getApplicationContext() == null) {
            Log.w(TAG, "toRequestPermissionForGetInstalledApps cancel: appContext == null");
            return;
        }
        if (permissionCallback == null) {
            permissionCallback = new PermissionCallback(this);
        }
        try {
            Context appContext = context.getApplicationContext();
            PermissionManager.requestPermissionsWithDefaultPackage(appContext,
                    new String[]{GET_INSTALLED_APPS},
                    new String[]{appContext.getString(R.string.pa_get_installed_app_permission_description)},
                    true, permissionCallback);
        } catch (Exception e) {
            Log.e(TAG, "toRequestPermissionForGetInstalledApps", e);
        }
    }

    /**
     * Hands resultConsumer whether GET_INSTALLED_APPS is among the granted permissions, and
     * stateChangeConsumer both lists. Either consumer may be unset.
     */
    public static class PermissionCallback implements app.permission.PermissionCallback {
        private final PermissionGrantHost host;

        public PermissionCallback(PermissionGrantHost host) {
            this.host = host;
        }

        @Override
        public void onResult(String[] permissions, ArrayList<String> grantedPermissions) {
            boolean granted = grantedPermissions != null && grantedPermissions.contains(GET_INSTALLED_APPS);
            if (host.resultConsumer != null) {
                host.resultConsumer.accept(granted);
            }
            if (host.stateChangeConsumer != null) {
                host.stateChangeConsumer.accept(new PermissionGrantResult(permissions, grantedPermissions));
            }
        }
    }
}
