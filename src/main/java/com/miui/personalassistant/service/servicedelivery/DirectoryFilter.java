/*
 * Tests whether a File argument is a directory and returns the answer boxed as Object.
 */
package com.miui.personalassistant.service.servicedelivery;

import java.io.File;

import functions.ValueFunction;

public final class DirectoryFilter implements ValueFunction {

    @Override
    public final Object invoke(Object file) {
        return ((File) file).isDirectory();
    }
}
