/*
 * Fills the placeholders in a server-supplied agenda title. ${timeLeft} becomes the whole minutes
 * remaining until nextTimeToCall, rounded up and never below 1. ${timeMinute} becomes the singular
 * or plural minute word from resources. Null content or an empty title gives "".
 */
package com.miui.home.launcher.assistant.transition.service.agenda.data;

import android.content.res.Resources;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;

public class TitleFormatter {
    public static final String TIME_MINUTE = "${timeMinute}";
    public static final String TIME_LEFT = "${timeLeft}";

    public static String format(AgendaData.AgendaContent content) {
        if (content == null || TextUtils.isEmpty(content.title)) {
            return "";
        }
        String title = content.title;
        int toTimeLeft = 0;
        if (title.contains(TIME_LEFT)) {
            long now = System.currentTimeMillis();
            double timeLeftTo = content.nextTimeToCall - now;
            // Dividing as a double before ceil rounds up, e.g. 90,000 ms left gives 1.5 and then
            // 2; a time already passed gives 0 or less, and 1 is shown.
            toTimeLeft = (int) Math.ceil(timeLeftTo / 60000);
            int time = toTimeLeft <= 0 ? 1 : toTimeLeft;
            title = title.replace(TIME_LEFT, String.valueOf(time));
        }
        if (title.contains(TIME_MINUTE)) {
            Resources resources = AssistantContext.getPaContext().getResources();
            // toTimeLeft stays 0 when the title has no ${timeLeft}, and is at most 1 when 1 is
            // shown, so both cases take the singular word.
            if (toTimeLeft <= 1) {
                title = title.replace(TIME_MINUTE, resources.getString(R.string.agenda_minute));
            } else {
                title = title.replace(TIME_MINUTE, resources.getString(R.string.agenda_minutes));
            }
        }
        PALog.i("UpdateTask", title);
        return title;
    }
}
