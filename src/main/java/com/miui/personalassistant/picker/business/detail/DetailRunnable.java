/*
 * Runnable that does one of three jobs chosen by type. Type 0 sets text on a TextView, and type 1
 * passes an ExpressEntry to ExpressItemViewHolder.runSignExpress. Any other type persists an
 * SmsTravelInfo through the given SmsTravelDataManager.
 */
package com.miui.personalassistant.picker.business.detail;

import android.widget.TextView;

import com.miui.personalassistant.service.express.adapter.ExpressItemViewHolder;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo;
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;
import com.miui.personalassistant.travelservice.datacenter.datasource.local.sms.SmsTravelDataManager;

public final class DetailRunnable implements Runnable {

    public DetailRunnable(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.param = obj2;
    }

    public final Object param;
    public final Object target;
    public final int type;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                PickerDetailFragment.setTextViewText2((TextView) target, (String) param);
                return;
            case 1:
                ExpressItemViewHolder.runSignExpress((ExpressItemViewHolder) target, (ExpressEntry) param);
                return;
            default:
                SmsTravelInfo smsTravelInfo = (SmsTravelInfo) target;
                // The arrival schedule is serialized to JSON with TravelCenter's Gson before
                // saving, so the stored record carries it as text. A null schedule stores null.
                smsTravelInfo.setArriveTrainScheduleJson(smsTravelInfo.getArriveTrainSchedule() == null ? null : TravelCenter.gson.toJson(smsTravelInfo.getArriveTrainSchedule()));
                LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule arriveTrainSchedule = smsTravelInfo.getArriveTrainSchedule();
                // The destination name is copied from the same schedule, or set to null when there
                // is none, so the saved record's name and JSON agree.
                smsTravelInfo.setDestName(arriveTrainSchedule != null ? arriveTrainSchedule.getName() : null);
                ((SmsTravelDataManager) param).getDao().save(smsTravelInfo);
                return;
        }
    }
}
