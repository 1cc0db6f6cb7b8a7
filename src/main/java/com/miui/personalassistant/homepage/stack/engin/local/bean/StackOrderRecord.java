/*
 * Holder for one recorded list of strings and its timestamp text; toString prints the list and
 * quotes the timestamp, as in StackOrderRecord{record=[a, b], timestamp='t'}.
 */
package com.miui.personalassistant.homepage.stack.engin.local.bean;


import java.util.List;

public class StackOrderRecord {
    public List<String> record;
    public String timestamp;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StackOrderRecord{record=");
        sb.append(this.record);
        sb.append(", timestamp='");
        sb.append(this.timestamp);
        sb.append("'}");
        return sb.toString();
    }
}
