/*
 * Holds one permission's name, title and description resource ids and a dangerous flag, which are
 * fixed at construction. Its state and runtime-support flag can be changed later.
 */
package com.miui.personalassistant.settings.privacy.bean;

public class Perm {
    private final String mPermName;
    private boolean mRuntimeSupport = false;
    /**
     * -1 until setPermState is called, so readers can tell an unset state from any value assigned
     * later.
     */
    private int mState = -1;
    private final int mTitleId;
    private final int mDescId;
    private final boolean mDangerous;

    /**
     * The title and description are resource ids, not text, so they must be resolved through a
     * Context.
     */
    public Perm(String permName, int titleId, int descId, boolean dangerous) {
        this.mPermName = permName;
        this.mTitleId = titleId;
        this.mDescId = descId;
        this.mDangerous = dangerous;
    }

    public boolean getDangerous() {
        return this.mDangerous;
    }

    public int getDescId() {
        return this.mDescId;
    }

    public String getPermName() {
        return this.mPermName;
    }

    public int getPermState() {
        return this.mState;
    }

    public boolean getRuntimeSupport() {
        return this.mRuntimeSupport;
    }

    public int getTitleId() {
        return this.mTitleId;
    }

    public void setPermState(int state) {
        this.mState = state;
    }

    public void setRuntimeSupport(boolean runtimeSupport) {
        this.mRuntimeSupport = runtimeSupport;
    }
}
