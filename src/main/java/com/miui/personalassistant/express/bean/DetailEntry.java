/*
 * Holds one display row of a tracking history: a description, a time, a state flag and first/last
 * markers. buildEntries turns a list of ExpressInfo.Detail into these rows and gives every row the
 * same state flag.
 */
package com.miui.personalassistant.express.bean;

import java.util.ArrayList;
import java.util.List;

public class DetailEntry {

    public String desc;
    public String time;
    private boolean last;
    private boolean first;
    private int stateFlag;

    public DetailEntry() {

    }

    public DetailEntry(String desc, String time, boolean first, boolean last, int stateFlag) {
        this.desc = desc;
        this.time = time;
        this.first = first;
        this.last = last;
        this.stateFlag = stateFlag;
    }

    /**
     * A null list yields an empty list. Only index 0 is marked first and no row is marked last, so
     * three details give first flags true, false, false; setLast is the only way to mark the last
     * row.
     */
    public static ArrayList<DetailEntry> buildEntries(List<ExpressInfo.Detail> details, int stateFlag) {
        ArrayList<DetailEntry> detailEntries = new ArrayList<>();

        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                boolean first = i == 0;
                String desc = details.get(i).getDesc();
                String time = details.get(i).getTime();

                detailEntries.add(new DetailEntry(desc, time, first, false, stateFlag));
            }
        }

        return detailEntries;
    }

    public String getDesc() {
        return desc;
    }

    public String getTime() {
        return time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public int getStateFlag() {
        return stateFlag;
    }

    /**
     * Only desc and time are printed. The markers and the state flag are left out.
     */
    @Override
    public String toString() {
        return "DetailEntry{" +
                "desc='" + desc + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
