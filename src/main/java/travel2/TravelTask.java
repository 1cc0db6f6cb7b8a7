/*
 * A Runnable that does one of two jobs, chosen by kind, with three untyped arguments whose meaning
 * depends on that kind. Kind 0 shows the emergency-dialing dialog: first holds the item labels,
 * and second and third are the two number lists handed to EmergencyDialClickListener. Any other
 * kind merges a new SmsTravelInfo (second) into the local one (first), updates it through
 * SmsTravelDataManager (third), and records a notification event. Arguments of the wrong type for
 * the kind fail with ClassCastException only when run() executes.
 */
package travel2;

import android.util.Log;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;
import com.miui.personalassistant.travelservice.datacenter.datasource.local.sms.SmsTravelDataManager;
import com.miui.personalassistant.travelservice.provider.SlideOverProvider;
import com.miui.personalassistant.travelservice.util.NotificationTrackHelper;

import java.util.ArrayList;

import miuix.appcompat.app.AlertDialog;

public final class TravelTask implements Runnable {
    /**
     * The value 0 selects the dialog; every other value selects the merge.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The parameter order (first, kind, second, third) differs from the field order, so callers
     * must put kind in the second position.
     */
    public TravelTask(Object first, int kind, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                {
                    // Shows a dialog listing emergency numbers to dial
                    int zeroValue = SlideOverProvider.ZERO_VALUE;
                    // The dialog is shown only when the app callback is set and an overlay window
                    // is active; otherwise the task returns without doing anything.
                    if (TravelCenter.appCallback != null) {
                        AssistantOverlayWindow window = AssistantOverlayWindow.getActiveWindow();
                        if (window != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(window, R.style.AlertDialog_Theme_DayNight);
                            builder.y(R.string.pa_travel_select_help_phone_dialing);
                            // An empty array makes toArray allocate a String array of the list's
                            // size; every element of first must be a String, or toArray throws
                            // ArrayStoreException.
                            String[] labels = new String[0];
                            // The listener receives the tapped label's index and uses it on its
                            // own lists, so the label list must line up item by item with those
                            // lists.
                            builder.setItems((CharSequence[]) ((ArrayList) first).toArray(labels),
                                    new EmergencyDialClickListener((ArrayList) second, (ArrayList) third, window));
                            builder.m(R.string.pa_travel_dialog_cancel, new EmptyClickListener());
                            builder.a().show();
                        }
                    }
                    return;
                }
            default:
                {
                    // Merges the non-empty fields of the new travel info into the local one and saves it
                    SmsTravelInfo localTravelInfo = (SmsTravelInfo) first;
                    String localText = String.valueOf(localTravelInfo);
                    SmsTravelInfo newTravelInfo = (SmsTravelInfo) second;
                    Log.d("travelService_SmsTravelDataManager",
                            "migrateAndUpdateDb: localTravelInfo " + localText + " newTravelInfo " + newTravelInfo);
                    String travelMessageContent = newTravelInfo.getTravelMessageContent();
                    // A new value replaces the local one only when it is non-null and non-empty;
                    // for example, a new deptTime of "" leaves a local "08:00" in place. The same
                    // rule holds for each field below.
                    if (travelMessageContent != null && travelMessageContent.length() != 0) {
                        localTravelInfo.setTravelMessageContent(newTravelInfo.getTravelMessageContent());
                    }
                    String deptTime = newTravelInfo.getDeptTime();
                    if (deptTime != null && deptTime.length() != 0) {
                        localTravelInfo.setDeptTime(newTravelInfo.getDeptTime());
                    }
                    String deptName = newTravelInfo.getDeptName();
                    if (deptName != null && deptName.length() != 0) {
                        localTravelInfo.setDeptName(newTravelInfo.getDeptName());
                    }
                    String destDate = newTravelInfo.getDestDate();
                    if (destDate != null && destDate.length() != 0) {
                        localTravelInfo.setDestDate(newTravelInfo.getDestDate());
                    }
                    String destTime = newTravelInfo.getDestTime();
                    if (destTime != null && destTime.length() != 0) {
                        localTravelInfo.setDestTime(newTravelInfo.getDestTime());
                    }
                    String destName = newTravelInfo.getDestName();
                    if (destName != null && destName.length() != 0) {
                        localTravelInfo.setDestName(newTravelInfo.getDestName());
                    }
                    String seatNumber = newTravelInfo.getSeatNumber();
                    if (seatNumber != null && seatNumber.length() != 0) {
                        localTravelInfo.setSeatNumber(newTravelInfo.getSeatNumber());
                    }
                    String passengerName = newTravelInfo.getPassengerName();
                    if (passengerName != null && passengerName.length() != 0) {
                        localTravelInfo.setPassengerName(newTravelInfo.getPassengerName());
                    }
                    String passengerCompartment = newTravelInfo.getPassengerCompartment();
                    if (passengerCompartment != null && passengerCompartment.length() != 0) {
                        localTravelInfo.setPassengerCompartment(newTravelInfo.getPassengerCompartment());
                    }
                    // Bitwise OR keeps the source flags of both records; for example, local 1 and
                    // new 2 give 3.
                    localTravelInfo.setRecognitionSource(localTravelInfo.getRecognitionSource() | newTravelInfo.getRecognitionSource());
                    // The incomplete flag is computed again after the merge, because fields filled
                    // in above can turn an incomplete record into a complete one.
                    localTravelInfo.setIncomplete(localTravelInfo.isIncompleteTravelInfo());
                    Log.d("travelService_SmsTravelDataManager",
                            "migrateAndUpdateDb: after migrate localTravelInfo " + localTravelInfo);
                    ((SmsTravelDataManager) third).getDao().update(localTravelInfo);
                    // Completeness is passed as the negation of the incomplete flag that was just
                    // recomputed.
                    NotificationTrackHelper.trackNotificationEnqueue(-1, -1, localTravelInfo, false, !localTravelInfo.isIncomplete(), true, false);
                    return;
                }
        }
    }
}
