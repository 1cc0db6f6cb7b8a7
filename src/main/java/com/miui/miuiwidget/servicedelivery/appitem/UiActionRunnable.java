/*
 * Runs one of five small UI actions on a single target object, chosen by opcode. Opcode 0 hands an
 * ImageView to AppGrid.resetIconPlaceholder. Opcode 1 shows a network-check toast for a
 * RecommendationPermissionCheckFragment when the device is offline. Opcode 2 logs and calls
 * TravelAssistantActivity.showContent. Opcode 3 dismisses an AlertDialog. Any other opcode forces
 * a MaMlHostView to invalidate. The target is cast without checks, so it must match the opcode.
 */
package com.miui.miuiwidget.servicedelivery.appitem;

import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationPermissionCheckFragment;
import com.miui.personalassistant.service.travel.page.TravelAssistantActivity;
import com.miui.personalassistant.utils.NetworkUtils;

import miuix.appcompat.app.AlertDialog;

public final class UiActionRunnable implements Runnable {

    public final int opcode;

    public final Object target;

    public UiActionRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.opcode) {
            case 0:
                AppGrid.resetIconPlaceholder((ImageView) obj);
                return;
            case 1:
                Fragment fragment = (RecommendationPermissionCheckFragment) obj;
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so this opcode must run while the fragment is attached.
                if (NetworkUtils.isNetworkDisconnected(fragment.requireContext())) {
                    Toast.makeText(fragment.getContext(), R.string.pa_comm_check_net_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 2:
                TravelAssistantActivity travelAssistantActivity = (TravelAssistantActivity) obj;
                Log.d("TravelAssistantActivity", "CTA onAgree");
                TravelAssistantActivity.showContent(travelAssistantActivity);
                return;
            case 3:
                ((AlertDialog) obj).dismiss();
                return;
            default:
                ((MaMlHostView) obj).makeForceInvalidate();
                return;
        }
    }

}
