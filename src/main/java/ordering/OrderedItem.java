/*
 * Declares an empty abstract base for items that compare with each other.
 */
package ordering;

public abstract class OrderedItem<T> implements Comparable<OrderedItem<T>> {
}
