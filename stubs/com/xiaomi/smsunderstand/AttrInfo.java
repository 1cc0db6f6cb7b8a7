// Stand-in for the SMS-understanding SDK's com.xiaomi.smsunderstand.AttrInfo: one field the SDK
// found in a message (field id, text, whether found, position in the body).
package com.xiaomi.smsunderstand;

public class AttrInfo {
    private final int type;
    private final String value;
    private final boolean has;
    private final int startPosition;
    private final int endPosition;

    public AttrInfo(int type, String value, boolean has, int startPosition, int endPosition) {
        this.type = type;
        this.value = value;
        this.has = has;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean getHas() {
        return has;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }
}
