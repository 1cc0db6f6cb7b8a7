/*
 * Builds per-step tracking rows for display from the Detail list of an ExpressInfo. Each row is
 * tagged with the parcel's state number and with flags that mark its position.
 */
package com.miui.personalassistant.service.express.bean;

import java.util.ArrayList;
import java.util.List;

public class DetailEntry {
    public String desc;
    private boolean first;
    private boolean last;
    /**
     * Set only through the constructor, since no setter exists, so a row keeps the state it was
     * built with.
     */
    private int stateFlag;
    public String time;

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
     * Returns a new list even for null input, so callers never get null. Rows follow the input
     * order. Only index 0 gets first=true, and every row gets last=false. For a three-item list
     * with stateFlag 104 the rows are first=true, false, false, all carrying 104.
     */
    public static ArrayList<DetailEntry> buildEntries(List<ExpressInfo.Detail> list, int stateFlag) {
        ArrayList<DetailEntry> entries = new ArrayList<>();
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                entries.add(new DetailEntry(list.get(index).getDesc(), list.get(index).getTime(), index == 0, false, stateFlag));
            }
        }
        return entries;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getStateFlag() {
        return this.stateFlag;
    }

    public String getTime() {
        return this.time;
    }

    public boolean isFirst() {
        return this.first;
    }

    public boolean isLast() {
        return this.last;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override // java.lang.Object
    public String toString() {
        return new StringBuilder("DetailEntry{desc='").append(this.desc).append("', time='")
                .append(this.time).append("'}").toString();
    }
}
