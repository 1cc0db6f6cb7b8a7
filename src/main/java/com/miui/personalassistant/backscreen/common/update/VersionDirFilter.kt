/*
 * Accepts only directories whose names parse as Int. Version scanning uses it to skip other
 * entries.
 */
package com.miui.personalassistant.backscreen.common.update

import java.io.File
import java.io.FileFilter

/**
 * 版本目录过滤器：只保留数字名的目录
 */
class VersionDirFilter : FileFilter {
    override fun accept(file: File): Boolean {
        return file.isDirectory && file.name.toIntOrNull() != null
    }
}
