/*
 * Defines a position-indexed list that also supplies a primary and a secondary text for each row
 * it displays.
 */
package com.miui.personalassistant.service.express.search.sdk;

public interface SimpleList<T>
{
    void add(int position, T item);

    void clear();

    T get(int position);

    default boolean isEmpty()
    {
        return size() == 0;
    }

    void remove(int index);

    int size();

    CharSequence getPrimaryData(int position);

    CharSequence getSecondaryData(int position);
}
