/*
 * Callback contract through which SportsViewModel pushes league names, match lists and the card
 * title to its view.
 */
package com.miui.home.launcher.assistant.transition.service.sports.model;

import java.util.List;

public interface OnSportsChangedListener {
    void onSportsFavLeagueChanged(String[] data);

    void onSportsMatchChanged(List<SportsContentEntity.MatchEntity> data);

    void onSportsTitleChanged(String title);
}
