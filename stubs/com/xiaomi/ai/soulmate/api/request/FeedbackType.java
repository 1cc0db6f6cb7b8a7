/*
 * Stand-in for com.xiaomi.ai.soulmate.api.request.FeedbackType of the suggestion engine's API
 * library (not served by any registry): the user's feedback on a shown intent. The tree names no
 * constant.
 */
package com.xiaomi.ai.soulmate.api.request;

public enum FeedbackType {
}
