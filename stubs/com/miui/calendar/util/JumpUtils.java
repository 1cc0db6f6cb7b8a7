// Stand-in for the calendar library's com.miui.calendar.util.JumpUtils: opens the calendar app's
// pages through the platform's calendar intents (an event's page, the agenda at the present time,
// a new event, the calendar accounts' sync settings) and tells the listener whether a page opened.
package com.miui.calendar.util;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.Settings;

import com.miui.calendar.event.schema.BaseEvent;

public class JumpUtils {

    public interface OnJumpListener {
        void jumpCallback(boolean success);
    }

    public static void viewEventDetail(Context context, BaseEvent event, int flags, OnJumpListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.getId()));
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartTimeMillis());
        start(context, intent, flags, listener);
    }

    public static void viewAccountSettingActivity(Context context, int flags, OnJumpListener listener) {
        Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
        intent.putExtra(Settings.EXTRA_AUTHORITIES, new String[]{CalendarContract.AUTHORITY});
        start(context, intent, flags, listener);
    }

    public static void viewAgendaActivity(Context context, int flags, OnJumpListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(
                CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build(),
                System.currentTimeMillis()));
        start(context, intent, flags, listener);
    }

    public static void viewEditEventActivity(Context context, int flags, OnJumpListener listener) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        start(context, intent, flags, listener);
    }

    private static void start(Context context, Intent intent, int flags, OnJumpListener listener) {
        intent.addFlags(flags);
        boolean success;
        try {
            context.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.w("JumpUtils", "no page for " + intent + ": " + e);
            success = false;
        }
        if (listener != null) {
            listener.jumpCallback(success);
        }
    }
}
