/*
 * Handles a tap on one entry of the emergency-number dialog. It takes the number at the tapped
 * index from the first non-empty list, preferring device emergency numbers over the global ones.
 * It then opens the dialer with that number through the overlay window, and last it dismisses the
 * dialog. The tapped index must be valid for whichever list is chosen.
 */
package travel2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.emergency.EmergencyNumber;
import android.util.Log;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.travelservice.datacenter.bean.GlobalEmergencyCalls;
import com.miui.personalassistant.travelservice.provider.SlideOverProvider;

import java.util.ArrayList;

public final class EmergencyDialClickListener implements DialogInterface.OnClickListener {
    public final ArrayList emergencyNumbers;
    public final ArrayList globalEmergencyCalls;
    public final AssistantOverlayWindow window;

    public EmergencyDialClickListener(ArrayList emergencyNumbers, ArrayList globalEmergencyCalls, AssistantOverlayWindow window) {
        this.emergencyNumbers = emergencyNumbers;
        this.globalEmergencyCalls = globalEmergencyCalls;
        this.window = window;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int zeroValue = SlideOverProvider.ZERO_VALUE;
        String number;
        ArrayList arrayList = this.emergencyNumbers;
        // Device numbers win whenever present; the global list is consulted only when the first
        // list is empty.
        if (!arrayList.isEmpty()) {
            number = ((EmergencyNumber) arrayList.get(i)).getNumber();
        } else {
            ArrayList globalCalls = this.globalEmergencyCalls;
            if (!globalCalls.isEmpty()) {
                number = ((GlobalEmergencyCalls) globalCalls.get(i)).getNumber();
            } else {
                Log.i("SlideOverProvider", "uniqueGlobalEmergencyCalls is empty");
                number = null;
            }
        }
        AssistantOverlayWindow assistantOverlayWindow = this.window;
        try {
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number));
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
            // activity from outside an activity's task.
            intent.setFlags(268435456);
            assistantOverlayWindow.startActivity(intent);
        } catch (Exception e) {
            Log.i("SlideOverProvider", "launchDialPage: " + e);
        }
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
