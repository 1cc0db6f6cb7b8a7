/*
 * Runs one of four deferred tasks selected by kind on a single target object: forwarding to a
 * wrapped Runnable, animating a widget cell back to full scale, fetching anniversary data from a
 * content provider for a JavaScript callback, or passing a date picker's current date onward with
 * the day clamped to the month. The target is cast to the type each kind expects, so kind and
 * target must be paired correctly at construction.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import android.os.Bundle;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.AppLog2;

import jsbridge.JsCallback;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.FloatProperty;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.pickerwidget.widget.Calendar.CalendarDatePicker;

import app.widget.anim.WidgetAddAnimator;

public final class CalendarTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CalendarTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ((Runnable) target).run();
                return;
            case 1:
                WidgetAddAnimator.AnimCell animCell = (WidgetAddAnimator.AnimCell) target;
                // Scales the cell's view back to 1 on both axes. The ease's last parameter grows
                // with startThreshold, so a threshold of 1000 gives 1000 * 0.0002 + 0.4 = 0.6.
                Folme.useAt(animCell.view).state().setup("second").add(ViewProperty.SCALE_X, 1).add(ViewProperty.SCALE_Y, 1).setEase(EaseManager.getStyle(-2, 0.7f, (float) (animCell.startThreshold * 0.0002d + 0.4d)), new FloatProperty[0]).to("second", new AnimConfig[0]);
                return;
            case 2:
                JsCallback jsCallback = (JsCallback) target;
                try {
                    // Each outcome reports to the callback exactly once: onError -101 for a null
                    // bundle, -102 for a non-zero code, -103 for missing data, and -104 for any
                    // exception; otherwise onResult receives the data string.
                    Bundle call = PAApplication.instance.getContentResolver().call("com.xiaomi.zalneza.intention.AssistantContentProvider", "getAnniversaryData", (String) null, (Bundle) null);
                    if (call == null) {
                        boolean debug = AppLog2.DEBUG;
                        Log.e("CalendarJsModule", "getAnniversaryData failed");
                        jsCallback.onError(-101, "getAnniversaryData failed");
                        return;
                    }
                    int code = call.getInt("code");
                    if (code != 0) {
                        boolean debug = AppLog2.DEBUG;
                        Log.e("CalendarJsModule", "getAnniversaryData failed code=" + code);
                        // For example, a returned code of 3 yields onError(-102,
                        // "getAnniversaryData failed code=3").
                        jsCallback.onError(-102, "getAnniversaryData failed code=" + code);
                        return;
                    }
                    String string = call.getString("data");
                    if (string == null) {
                        boolean debug = AppLog2.DEBUG;
                        Log.e("CalendarJsModule", "getAnniversaryData failed data is null");
                        jsCallback.onError(-103, "getAnniversaryData failed data is null");
                        return;
                    } else {
                        jsCallback.onResult(string);
                        return;
                    }
                } catch (Exception e) {
                    boolean debug = AppLog2.DEBUG;
                    Log.e("CalendarJsModule", "getAnniversaryData failed error=" + e.getMessage());
                    jsCallback.onError(-104, "getAnniversaryData failed error=" + e.getMessage());
                    return;
                }
            default:
                int y = CalendarDatePicker.y;
                CalendarDatePicker calendarDatePicker = (CalendarDatePicker) target;
                int year = calendarDatePicker.getYear();
                int month = calendarDatePicker.getMonth();
                int dayOfMonth = calendarDatePicker.getDayOfMonth();
                if (calendarDatePicker.f != null) {
                    // The day is capped at the count returned by daysInMonth for the current year
                    // and month, so day 31 in a month reporting 30 days is passed on as 30. If f
                    // is null, nothing happens.
                    int min = Math.min(calendarDatePicker.n.daysInMonth(year, month), dayOfMonth);
                    calendarDatePicker.f.f(year, month, min);
                    return;
                }
                return;
        }
    }
}
