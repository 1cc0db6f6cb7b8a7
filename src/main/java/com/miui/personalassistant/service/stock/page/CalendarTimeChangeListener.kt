/*
 * Serves two unrelated callbacks over one untyped owner. As a time listener it casts owner to
 * CalendarDateTimePickerPanel, and as a Supplier it casts owner to Context to create or update a
 * stock widget. Each cast throws if the owner has the other type.
 */
package com.miui.personalassistant.service.stock.page

import android.content.Context
import androidx.core.util.Supplier
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.stock.StockWidgetHelper
import miuix.appcompat.app.CalendarDateTimePickerPanel
import miuix.pickerwidget.widget.TimePicker
import java.util.Locale

class CalendarTimeChangeListener(val owner: Any) : TimePicker.OnTimeChangedListener, Supplier<Any?> {
    override fun a(hourOfDay: Int, minute: Int) {
        (owner as CalendarDateTimePickerPanel).apply {
            // Locale.ROOT with %02d pads both fields regardless of device locale, so 9 and 5
            // become "09:05".
            timeToggle.text = String.format(Locale.ROOT, "%02d:%02d", hourOfDay, minute)
            timeChangedListener?.onTimeChanged(hourOfDay, minute)
        }
    }

    /**
     * Builds a new WidgetMeta with the same fixed arguments on every call and returns the helper's
     * result.
     */
    override fun get() = StockWidgetHelper.updateOrCreateWidget(owner as Context,
            WidgetMeta(Int.MIN_VALUE, Int.MIN_VALUE, 2, 3))
}
