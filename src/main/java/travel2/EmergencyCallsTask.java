package travel2;

import android.util.Log;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

import java.util.ArrayList;

import miuix.appcompat.app.AlertDialog;

/**
 * SlideOverProvider's clickSos answer, run on the main thread: lists the emergency numbers'
 * descriptions in a dialog on the overlay window; picking one opens the dialer with that number
 * (EmergencyDialClickListener). kind is the provider's ZERO_VALUE, the only kind it posts.
 */
public final class EmergencyCallsTask implements Runnable {
    public final ArrayList<String> descriptions;
    public final int kind;
    public final ArrayList emergencyNumbers;
    public final ArrayList globalEmergencyCalls;

    public EmergencyCallsTask(ArrayList<String> descriptions, int kind, ArrayList emergencyNumbers, ArrayList globalEmergencyCalls) {
        this.descriptions = descriptions;
        this.kind = kind;
        this.emergencyNumbers = emergencyNumbers;
        this.globalEmergencyCalls = globalEmergencyCalls;
    }

    @Override
    public final void run() {
        AssistantOverlayWindow window = AssistantOverlayWindow.getOverlayWindow();
        if (window == null) {
            Log.i("SlideOverProvider", "clickSos: no overlay window");
            return;
        }
        new AlertDialog.Builder(window, R.style.AlertDialog_Theme_DayNight)
                .setTitle(R.string.pa_travel_global_emergency_calls)
                .setItems(descriptions.toArray(new CharSequence[0]),
                        new EmergencyDialClickListener(emergencyNumbers, globalEmergencyCalls, window))
                .show();
    }
}
