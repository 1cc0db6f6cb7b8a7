/*
 * Wraps a nullable list of SportTeam entries as one mutable data value.
 */
package com.miui.personalassistant.service.sports.entity.club.allclub

data class ContentAllClub(var sportTeams: List<SportTeam>?)
