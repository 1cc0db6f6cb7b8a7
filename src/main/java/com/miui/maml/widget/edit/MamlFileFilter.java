/*
 * File filter that accepts a file exactly when MamlutilKt.isAcceptedFile returns true for it.
 */
package com.miui.maml.widget.edit;

import java.io.File;
import java.io.FileFilter;

public final class MamlFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return MamlutilKt.isAcceptedFile(file);
    }
}
