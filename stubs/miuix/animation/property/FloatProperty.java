// Stand-in for miuix.animation.property.FloatProperty: a named float value read from and written to a target.
package miuix.animation.property;

public abstract class FloatProperty<T> {
    private final String mName;

    public FloatProperty(String name) {
        mName = name;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mName + "}";
    }
}
