/*
 * Stand-in for com.xiaomi.ai.api.intent.DomainFeatureType of the AI engine's API library (not
 * served by any registry): marks the feature enums of a domain (MapFeature, MusicFeature, ...).
 */
package com.xiaomi.ai.api.intent;

public interface DomainFeatureType {
}
