/*
 * Plain mutable record for one UI action: its target text, view id, type, package, path, optional
 * intent and wait time. toString flattens it into one comma-separated log line.
 */
package app.action;

import android.content.Intent;

public final class ActionInfo {
    public String text;
    public String type;
    public String viewId;
    public String action;
    public Intent intent;
    public String packageName;
    public String path;
    /**
     * Defaults to 3000 ms when a caller never sets it.
     */
    public long waitTimeMillis = 3000L;
    public String extra;

    @Override
    public final String toString() {
        // Fields print in a fixed order. Slots this record has no field for get fixed literals,
        // and a null intent prints as null.
        StringBuilder sb = new StringBuilder();
        sb.append("action:").append(action);
        sb.append(", id:").append(viewId);
        sb.append(",nodeDesc:null");
        sb.append(",text:").append(text);
        sb.append(",words:null");
        sb.append(",path:").append(path);
        sb.append(",scrollPath:null");
        sb.append(",(x,y):").append("(").append(0).append(",").append(0).append(")");
        sb.append(",type:").append(type);
        sb.append(",eventType:").append(2048);
        sb.append(",packageName:").append(packageName);
        sb.append(",className:null");
        sb.append(",waitTime:").append(waitTimeMillis);
        sb.append(",opentIntent:").append(intent == null ? "null" : intent.toString());
        sb.append(",extra:").append(extra);
        sb.append(",desc:null");
        return sb.toString();
    }
}
