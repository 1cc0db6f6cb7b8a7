package com.miui.miuiwidget.servicedelivery.bean;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One service the delivery server (or a local builder) offers for the stack: the intent it serves,
 * when it is valid, how it ranks, and the cards that can show it. Parsed with Gson from the
 * server's JSON, so the field names are the JSON keys.
 */
public class IntentServiceInfo {
    public String instanceId;
    public String intentId;
    public boolean isFeedbackEnabled;
    public JsonObject intentionProperty;
    public int intentSource;
    public int intentionType;
    public JsonObject source;
    public List<IntentionPeriod> periodList = new ArrayList<>();
    public JsonObject ranking;
    public JsonObject slots;
    public JsonObject extraInfo;
    public List<IntentCard> intentCardList = new ArrayList<>();

    /** A time span in which the service is valid, in milliseconds since the epoch. */
    public static class IntentionPeriod {
        public long startTime;
        public long endTime;
    }

    /** A card that can show the service: a maml or an app widget, with its pictures. */
    public static class IntentCard {
        public int implType;
        public String implUniqueCode;
        public int targetExposeType;
        public MamlImplInfo mamlImplInfo;
        public WidgetImplInfo widgetImplInfo;
        public AppInfo appInfo;
        public String lightPicture;
        public String darkPicture;
        /** The pictures once downloaded, as local uris. */
        public String localLightPicture;
        public String localDarkPicture;
    }
}
