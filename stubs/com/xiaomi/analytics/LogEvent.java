// Stand-in for the ad analytics SDK's event kinds (com.xiaomi.analytics): which device id an event is tied to.
package com.xiaomi.analytics;

public class LogEvent {
    public enum IdType {
        TYPE_GUID, TYPE_ANDROID_ID
    }
}
