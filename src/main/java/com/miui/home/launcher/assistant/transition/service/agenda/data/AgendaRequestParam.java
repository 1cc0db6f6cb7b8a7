/*
 * Defines the JSON request body for the agenda service. A read request sends only key, version and
 * crudType "R". An update ("U") also carries info with snapshots of today's and the next day's
 * events built from CommonEvent.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.data;

import com.miui.home.launcher.assistant.transition.service.agenda.event.CommonEvent;

import java.util.ArrayList;
import java.util.List;

public class AgendaRequestParam {
    public String serviceKey;  //业务标识
    public String version;  //版本号
    public String crudType;  //CRUD标识
    public Info info;  //请求内容Schema


    public static final String R = "R";
    public static final String U = "U";


    public static final class Info {
        public List<Agenda> agenda;  //当天日程
        public List<Agenda> agendaNextDay; //明天日程
    }

    public static final class Agenda {

        public long id;
        public long startTime;
        public long endTime;
        public int agendaType;
        public boolean allDay;
        public String title;

        public Agenda(CommonEvent item) {
            id = item.getId();
            startTime = item.getStartTimeMillis();
            endTime = item.getEndTimeMillis();
            agendaType = item.getEventType();
            allDay = item.isAllDay();
            title = item.getOriginTitle();
        }

        /**
         * Null input gives null, so info fields can be null; an empty list gives an empty list.
         */
        public static List<Agenda> list(List<CommonEvent> items) {
            if (items == null) return null;
            List<Agenda> agendas = new ArrayList<>(items.size());
            for (CommonEvent event : items) {
                agendas.add(new Agenda(event));
            }
            return agendas;
        }
    }

}
