/*
 * A raw Predicate that casts each element to WidgetItem and keeps it only when it is non-null; an
 * element of another type throws ClassCastException.
 */
package com.miui.miuiwidget.servicedelivery.view;

import com.miui.miuiwidget.servicedelivery.model.WidgetItem;

import java.util.Objects;
import java.util.function.Predicate;

public final class NonNullWidgetPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        return Objects.nonNull((WidgetItem) obj);
    }
}
