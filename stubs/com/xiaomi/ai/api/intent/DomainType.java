/*
 * Stand-in for com.xiaomi.ai.api.intent.DomainType of the AI engine's API library (not served by
 * any registry): marks a structured slot value that IntentUtils.readSlot reads with Jackson.
 */
package com.xiaomi.ai.api.intent;

public interface DomainType {
}
