/*
 * Callback through which the club tab list reports the id of a selected tab.
 */
package com.miui.personalassistant.sports.adapter;

public interface OnClubSelectedListener {
    void onClubSelected(String clubId);
}
