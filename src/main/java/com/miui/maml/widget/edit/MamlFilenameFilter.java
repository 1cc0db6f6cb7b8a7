/*
 * Filename filter that hands each directory and name pair to ParseMamlResource.isAcceptedFileName
 * and returns its answer unchanged.
 */
package com.miui.maml.widget.edit;

import java.io.File;
import java.io.FilenameFilter;

public final class MamlFilenameFilter implements FilenameFilter {
    @Override
    public final boolean accept(File file, String name) {
        return ParseMamlResource.isAcceptedFileName(file, name);
    }
}
