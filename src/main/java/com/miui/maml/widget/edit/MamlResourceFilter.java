/*
 * Accepts or rejects each file name by delegating to ParseMamlResource.acceptResourceFile.
 */
package com.miui.maml.widget.edit;

import java.io.File;
import java.io.FilenameFilter;

public final class MamlResourceFilter implements FilenameFilter {
    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String name) {
        return ParseMamlResource.acceptResourceFile(file, name);
    }
}
