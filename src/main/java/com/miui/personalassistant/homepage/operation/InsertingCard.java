/*
 * Identifies a card to insert by activity code and unique code; equality and hash use only those
 * two, so inGroupInfo and itemInfo never affect set or map lookups.
 */
package com.miui.personalassistant.homepage.operation;

import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.Objects;

public class InsertingCard {
    public String activityCode;

    public String implUniqueCode;

    public InGroupInfo inGroupInfo;

    /**
     * transient, so Java serialization and Gson's default settings skip it.
     */
    public transient ItemInfo itemInfo;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InsertingCard that = (InsertingCard) o;
        return Objects.equals(activityCode, that.activityCode) && Objects.equals(implUniqueCode, that.implUniqueCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(activityCode, implUniqueCode);
    }

    @Override
    public String toString() {
        return "InsertingCard{" +
                "activityCode='" + activityCode + '\'' +
                ", implUniqueCode='" + implUniqueCode + '\'' +
                ", inGroupInfo='" + inGroupInfo + '\'' +
                '}';
    }
}
