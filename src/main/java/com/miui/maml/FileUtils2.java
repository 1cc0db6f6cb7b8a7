/*
 * Reports whether a file or directory exists at the given path.
 */
package com.miui.maml;

import java.io.File;

public final class FileUtils2 {
    public static boolean exists2(String path) {
        return new File(path).exists();
    }
}
