/*
 * Accepts only directories with integer names other than mamlVersion; with mamlVersion 5, a
 * directory named "3" passes, while "5" and "abc" do not.
 */
package com.miui.personalassistant.backscreen.common.update

import java.io.File
import java.io.FileFilter

class OtherVersionFilter(@JvmField val mamlVersion: Int) : FileFilter {
    override fun accept(file: File): Boolean {
        val version = file.name.toIntOrNull()
        return file.isDirectory && version != null && version != mamlVersion
    }
}
