// Stand-in for miuix.animation.property.IIntValueProperty: a property animated in whole numbers.
package miuix.animation.property;

public interface IIntValueProperty<T> {
    int getIntValue(T object);

    void setIntValue(T object, int value);
}
