/*
 * Compares an old and a new value of T for equality.
 */
package com.miui.home.launcher.assistant.ui.widget.animation;

public interface EqualComparator<T> {

    boolean equals(T oldObj, T newObj);

}
