/*
 * Function that ignores its input and returns a new, empty LinkedList on every call.
 */
package com.miui.miuiwidget.servicedelivery.view;

import java.util.function.Function;

public final class ContainerNameFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        return new java.util.LinkedList<>();
    }
}
