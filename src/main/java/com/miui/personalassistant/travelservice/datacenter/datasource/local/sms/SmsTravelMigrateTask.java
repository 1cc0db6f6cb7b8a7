/*
 * Merges a newly recognised SMS travel into the stored one and saves the result. Non-empty text
 * fields from the new travel replace the stored ones, recognition sources are combined, and
 * completeness is recomputed. The row is then updated through the data manager's DAO before the
 * travel card is refreshed. The stored object is changed in place, so anyone else holding
 * localInfo sees the merged values.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import android.util.Log;

import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;
import com.miui.personalassistant.travelservice.util.TravelCardRefresher;

public final class SmsTravelMigrateTask implements Runnable {
    public final SmsTravelDataManager dataManager;
    public final SmsTravelInfo localInfo;
    public final SmsTravelInfo newInfo;

    public SmsTravelMigrateTask(SmsTravelInfo localTravelinfo, SmsTravelInfo newTravelInfo, SmsTravelDataManager dataManager) {
        this.localInfo = localTravelinfo;
        this.newInfo = newTravelInfo;
        this.dataManager = dataManager;
    }

    @Override
    public final void run() {
        Log.d("travelService_SmsTravelDataManager", "migrateAndUpdateDb: localTravelInfo " + this.localInfo + " newTravelInfo " + this.newInfo);
        String travelMessageContent = this.newInfo.getTravelMessageContent();
        // Only non-null, non-empty values are copied, so a blank field in the new message never
        // erases stored data; for example an empty seatNumber keeps the old seat. Fields outside
        // these nine, such as deptDate, transportationNo and the JSON fields, keep the stored
        // value.
        if (travelMessageContent != null && travelMessageContent.length() != 0) {
            this.localInfo.setTravelMessageContent(this.newInfo.getTravelMessageContent());
        }
        String deptTime = this.newInfo.getDeptTime();
        if (deptTime != null && deptTime.length() != 0) {
            this.localInfo.setDeptTime(this.newInfo.getDeptTime());
        }
        String deptName = this.newInfo.getDeptName();
        if (deptName != null && deptName.length() != 0) {
            this.localInfo.setDeptName(this.newInfo.getDeptName());
        }
        String destDate = this.newInfo.getDestDate();
        if (destDate != null && destDate.length() != 0) {
            this.localInfo.setDestDate(this.newInfo.getDestDate());
        }
        String destTime = this.newInfo.getDestTime();
        if (destTime != null && destTime.length() != 0) {
            this.localInfo.setDestTime(this.newInfo.getDestTime());
        }
        String destName = this.newInfo.getDestName();
        if (destName != null && destName.length() != 0) {
            this.localInfo.setDestName(this.newInfo.getDestName());
        }
        String seatNumber = this.newInfo.getSeatNumber();
        if (seatNumber != null && seatNumber.length() != 0) {
            this.localInfo.setSeatNumber(this.newInfo.getSeatNumber());
        }
        String passengerName = this.newInfo.getPassengerName();
        if (passengerName != null && passengerName.length() != 0) {
            this.localInfo.setPassengerName(this.newInfo.getPassengerName());
        }
        String passengerCompartment = this.newInfo.getPassengerCompartment();
        if (passengerCompartment != null && passengerCompartment.length() != 0) {
            this.localInfo.setPassengerCompartment(this.newInfo.getPassengerCompartment());
        }
        SmsTravelInfo smsTravelInfo = this.localInfo;
        // Sources are merged with a bitwise OR, so flags from both sides survive: a stored 1 and a
        // new 2 give 3.
        smsTravelInfo.setRecognitionSource(smsTravelInfo.getRecognitionSource() | this.newInfo.getRecognitionSource());
        // Recomputed after the merge, since the copied fields may have filled in what was missing.
        this.localInfo.setIncomplete(this.localInfo.isIncompleteTravelInfo());
        Log.d("travelService_SmsTravelDataManager", "migrateAndUpdateDb: after migrate localTravelInfo " + this.localInfo);
        this.dataManager.getDao().update(this.localInfo);
        // The fifth argument is true only when the merged travel is complete.
        TravelCardRefresher.refresh(-1, -1, this.localInfo, false, !this.localInfo.isIncomplete(), true, false);
    }
}
