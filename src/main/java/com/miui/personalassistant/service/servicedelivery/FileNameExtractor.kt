/*
 * Reads a file's name as an integer, or null when the name isn't numeric.
 */
package com.miui.personalassistant.service.servicedelivery

import java.io.File

class FileNameExtractor : (File) -> Int? {
    override fun invoke(file: File): Int? {
        return file.name.toIntOrNull()
    }
}
