/*
 * Posts the agenda request to the server and returns the parsed AgendaData, or null when the
 * status is not 0. Each call reads tomorrow's events and compares digests of both days with cached
 * ones. If a digest changed, or no upload has happened today, the request becomes an update
 * carrying both lists. Digests live in static fields backed by preferences. The preferences are
 * written only after a successful upload, and the static copies are cleared after a failed one.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.data;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.service.agenda.event.CommonEvent;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.CommonPostJsonRequest;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.Util;

import java.util.Calendar;
import java.util.List;

public class AgendaRequest {

    public static final String SERVICE_KEY = "agenda";

    /**
     * Resolved once, when the class is loaded.
     */
    private static final String HOST = HostManager2.getSubApiHost(AssistantContext.getLauncherContext());
    private static final String URL = HOST + "/signal/content/agenda";

    private static final String TAG = "AgendaRequest";

    private static final String SERVICE_VERSION = "1.0";

    private static final int TIME_OUT = 30000;
    private static String sTodayMD5;
    private static String sTomorrowMD5;
    private static final String UPLOAD_TIME = "upload_time";
    private static final String TODAY_EVENT_MD5 = "today_event_md5";
    private static final String TOMORROW_EVENT_MD5 = "tomorrow_event_md5";

    /**
     * Today's events come from the caller; the start time is stamped into the returned content so
     * callers know when the data was requested.
     */
    public static AgendaData load(Context context, List<CommonEvent> todayEvents, boolean isNeedRefreshData) {
        long startTime = System.currentTimeMillis();
        CommonPostJsonRequest request = new CommonPostJsonRequest(context, URL);
        request.setConnectTimeout(TIME_OUT);
        request.setReadTimeout(TIME_OUT);
        AgendaRequestParam param = new AgendaRequestParam();
        param.serviceKey = SERVICE_KEY;
        param.version = SERVICE_VERSION;
        // Defaults to a read request and becomes an update only when shouldUpload reports a
        // change.
        param.crudType = AgendaRequestParam.R;

        List<CommonEvent> tomorrowEvents = AgendaItem.loadTomorrowEvents(context) ;
        boolean needUpload = shouldUpload(context, todayEvents, tomorrowEvents);
        if (needUpload) {
            PALog.i(TAG,"upload agenda and agendaNextDay");
            param.crudType = AgendaRequestParam.U;
            AgendaRequestParam.Info info = new AgendaRequestParam.Info();
            info.agenda = AgendaRequestParam.Agenda.list(todayEvents);
            info.agendaNextDay = AgendaRequestParam.Agenda.list(tomorrowEvents);
            param.info = info;
        }
        request.setCustomParams(param);
        if (request.getStatus() == 0) {
            // Persisting only after success keeps the stored digests equal to what the server last
            // received.
            if (needUpload) updateLog(context);
            AgendaData data = request.getObjectData(AgendaData.class);
            if (data.content != null) {
                data.content.requestTimeMillis = startTime;
            }
            return data;
        } else {
            if (needUpload) {
                // Clearing makes shouldUpload reload the persisted digests, which still hold the
                // last uploaded values, so the next call uploads again.
                sTodayMD5 = null;
                sTomorrowMD5 = null;
            }
            return null;
        }
    }

    /**
     * Returns true when the last upload was not today (the stored default 0 means the first run
     * uploads) or when either day's digest differs. On true, the static digests are overwritten
     * before the request runs, which is why load clears them on failure.
     */
    private static boolean shouldUpload(Context context, List<CommonEvent> todayEvents,   List<CommonEvent> tomorrowEvents) {
        final long lastUpdateTime = PrefUtil.getLong(context, UPLOAD_TIME, 0);
        final Calendar lastUpdate = Calendar.getInstance();
        lastUpdate.setTimeInMillis(lastUpdateTime);
        boolean need = !TimeUtils.isSameDay(lastUpdate, Calendar.getInstance());
        if (TextUtils.isEmpty(sTodayMD5)) {
            sTodayMD5 = PrefUtil.getString(context, TODAY_EVENT_MD5, "");
        }
        String newTodayMD5 = calculateMd5(todayEvents);
        need = need | !sTodayMD5.equals(newTodayMD5);

        if (TextUtils.isEmpty(sTomorrowMD5)) {
            sTomorrowMD5 = PrefUtil.getString(context, TOMORROW_EVENT_MD5, "");
        }
        String newTomorrowMD5 = calculateMd5(tomorrowEvents);
        need = need | !sTomorrowMD5.equals(newTomorrowMD5);

        if (need) {
            sTodayMD5 = newTodayMD5;
            sTomorrowMD5 = newTomorrowMD5;
        }
        return need;
    }

    /**
     * An empty or null list gives "", the same as the stored default, so no events equals a
     * never-stored digest; the digest depends on list order and leaves out the event id.
     */
    private static String calculateMd5(List<CommonEvent> list) {
        if (Util.isEmpty(list)) return "";
        StringBuilder builder = new StringBuilder();
        for (CommonEvent commonEvent:list) {
            builder.append(commonEvent.getStartTimeMillis());
            builder.append(commonEvent.getEventType());
            builder.append(commonEvent.isAllDay());
            builder.append(commonEvent.getOriginTitle());
            builder.append(commonEvent.getEndTimeMillis());
        }
        return Util.MD5_32(builder.toString());
    }

    private static void updateLog(Context context) {
        PrefUtil.setLong(context, UPLOAD_TIME, System.currentTimeMillis());
        PrefUtil.setString(context, TODAY_EVENT_MD5, sTodayMD5);
        PrefUtil.setString(context, TOMORROW_EVENT_MD5, sTomorrowMD5);
    }
}
