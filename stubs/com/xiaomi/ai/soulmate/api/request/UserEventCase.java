/*
 * Stand-in for com.xiaomi.ai.soulmate.api.request.UserEventCase of the suggestion engine's API
 * library (not served by any registry): the state of one home/company location event.
 */
package com.xiaomi.ai.soulmate.api.request;

public enum UserEventCase {
    UNKNOWN
}
