/*
 * Empty subclass of the calendar library's BaseEvent.EventType, with nothing added.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.event;

import com.miui.calendar.event.schema.BaseEvent;

public class EventType extends BaseEvent.EventType {
}
