/*
 * Common team view across sports: id, name, three image URLs and a World Cup flag.
 */
package com.miui.personalassistant.ball.data.bean;

public interface BallItem {
    String getImageSmallUrl();

    String getImageMediumUrl();

    String getImageBigUrl();

    String getTeamName();

    String getId();

    boolean isWorldCupTeam();
}
