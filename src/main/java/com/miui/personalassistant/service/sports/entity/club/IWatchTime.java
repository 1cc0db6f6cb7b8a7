/*
 * Exposes a nullable watch time so leagues and teams can be sorted by it.
 */
package com.miui.personalassistant.service.sports.entity.club;

public interface IWatchTime {
    Long getWatchTime();
}
