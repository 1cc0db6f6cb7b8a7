/*
 * Stand-in for com.xiaomi.ai.soulmate.api.request.LocationEventType of the suggestion engine's API
 * library (not served by any registry): which location event a card request reports.
 */
package com.xiaomi.ai.soulmate.api.request;

public enum LocationEventType {
    Default
}
