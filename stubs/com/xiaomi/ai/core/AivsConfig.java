/*
 * Stand-in for com.xiaomi.ai.core.AivsConfig of the AI engine SDK (not served by any registry): the
 * settings a client hands to the speech engine when it creates it; the store of ConfigStore.
 */
package com.xiaomi.ai.core;

public class AivsConfig extends ConfigStore {
}
