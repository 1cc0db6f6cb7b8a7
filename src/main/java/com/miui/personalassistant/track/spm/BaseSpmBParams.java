/*
 * Marker type for card parameters; only ICardSpmParams subtypes add fields.
 */
package com.miui.personalassistant.track.spm;

public interface BaseSpmBParams {
}
