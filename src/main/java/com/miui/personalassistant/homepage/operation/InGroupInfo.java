/*
 * Data holder saying whether an inserted card belongs to a group, its code and order within that
 * group, and a list of integer add sources, with toString for logs.
 */
package com.miui.personalassistant.homepage.operation;

import java.util.List;

public class InGroupInfo {
    public boolean isGroup;
    public String implCodeInGroup;
    public int orderInGroup;
    public List<Integer> implAddSourceList;

    @Override
    public String toString() {
        return "InGroupInfo{" +
                "isGroup=" + isGroup +
                ", implUniqueCode='" + implCodeInGroup + '\'' +
                ", implAddSource='" + implAddSourceList + '\'' +
                ", orderInGroup='" + orderInGroup + '\'' +
                '}';
    }
}
