/*
 * Selects numeric directories other than the one version to keep. Cleanup passes these to be
 * deleted.
 */
package com.miui.personalassistant.backscreen.common.update

import java.io.File
import java.io.FileFilter

/**
 * 其他版本目录过滤器：只保留非指定版本的数字目录
 */
class OtherVersionDirFilter(val version: Int) : FileFilter {
    override fun accept(file: File): Boolean {
        // toIntOrNull is checked first, so toInt cannot throw. With version 5, "3" is accepted,
        // while "5" and "tmp" are rejected.
        return file.name.toIntOrNull() != null && file.isDirectory && file.name.toInt() != version
    }
}
