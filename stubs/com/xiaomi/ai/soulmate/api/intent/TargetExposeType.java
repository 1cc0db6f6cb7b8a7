/*
 * Stand-in for com.xiaomi.ai.soulmate.api.intent.TargetExposeType of the suggestion engine's API library (not
 * served by any registry): where an intent's target is shown.
 */
package com.xiaomi.ai.soulmate.api.intent;

public enum TargetExposeType {
    TOP(0);

    private final int typeNum;

    TargetExposeType(int typeNum) {
        this.typeNum = typeNum;
    }

    public int getTypeNum() {
        return typeNum;
    }
}
