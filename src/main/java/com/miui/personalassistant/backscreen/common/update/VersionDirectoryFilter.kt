package com.miui.personalassistant.backscreen.common.update

import java.io.File
import java.io.FileFilter

/**
 * 匹配版本目录：目录名为纯数字
 * <p>
 * Matches version directories: directory names are pure numbers.
 */
class VersionDirectoryFilter : FileFilter {
    override fun accept(file: File): Boolean {
        // Only directories whose whole name parses as an Int match, such as "12" but not "v12" or
        // a plain file "12".
        return file.isDirectory && file.name.toIntOrNull() != null
    }
}
