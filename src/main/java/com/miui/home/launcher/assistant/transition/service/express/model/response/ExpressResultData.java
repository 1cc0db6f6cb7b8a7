/*
 * Parsed response of an express request. parseResultData counts it as success only when success is
 * true, and logs its toString on failure. DebugEntity holds the time and ip strings returned with
 * it.
 */
package com.miui.home.launcher.assistant.transition.service.express.model.response;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ExpressResultData {
    public boolean success;
    public String errorMsg;
    public DebugEntity debug;

    @Override
    public String toString() {
        // The printed label is DataEntity, not the class name; keep this in mind when searching
        // logs.
        return "DataEntity{" +
                "success=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", debug=" + (debug == null ? "null" : debug.toString()) +
                '}';
    }

    public static class DebugEntity {
        public String time;
        public String ip;

        @Override
        public String toString() {
            return "DebugEntity{" +
                    "ip='" + ip + '\'' +
                    ", time='" + time + '\'' +
                    '}';
        }
    }
}
