/*
 * Removes from the given list, in place, every event whose type is not 3, 4, 6 or 7; a null or
 * empty list is left as is.
 */
package com.miui.personalassistant.booking.util;

import com.miui.calendar.event.schema.BaseEvent;

import java.util.Iterator;
import java.util.List;

public class BookingUtil {
    private BookingUtil(){}

    public static void filterInvalidEventByType(List<BaseEvent> events) {
        if (events == null || events.isEmpty()){
            return;
        }
        Iterator<BaseEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            int eventType = iterator.next().getEventType();
            if (eventType != 3 &&
                    eventType != 4 &&
                    eventType != 6 &&
                    eventType != 7) {
                // Removing through the iterator keeps the traversal valid while the list shrinks.
                iterator.remove();
            }
        }
    }
}
