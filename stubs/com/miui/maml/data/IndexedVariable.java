// Stand-in for the MAML engine's IndexedVariable: one named variable of a Variables store, read
// and written through its index.
package com.miui.maml.data;

public class IndexedVariable {
    private final Variables mVars;
    private final int mIndex;
    private final boolean mIsNumber;

    public IndexedVariable(String name, Variables vars, boolean isNumber) {
        mVars = vars;
        mIndex = vars.registerVariable(name);
        mIsNumber = isNumber;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean isNumber() {
        return mIsNumber;
    }

    public void set(double value) {
        mVars.put(mIndex, mIsNumber ? (Object) value : Variables.toText(value));
    }

    public void set(Object value) {
        mVars.put(mIndex, mIsNumber && value != null ? (Object) Variables.toDouble(value) : value);
    }

    public Object get() {
        return mVars.get(mIndex);
    }

    public double getDouble() {
        return mVars.getDouble(mIndex);
    }

    public String getString() {
        return mVars.getString(mIndex);
    }
}
