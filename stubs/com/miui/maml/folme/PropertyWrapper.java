// Stand-in for the MAML engine's PropertyWrapper: one animated value with its velocity.
package com.miui.maml.folme;

public class PropertyWrapper {
    private double mValue;
    private float mVelocity;

    public double getValue() {
        return mValue;
    }

    public void setValue(double value) {
        mValue = value;
    }

    public void setVelocity(float velocity) {
        mVelocity = velocity;
    }
}
