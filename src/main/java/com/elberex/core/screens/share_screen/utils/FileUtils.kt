/*
 * Provides small file helpers: a copy that overwrites its target, an extension lookup that
 * includes the dot, and a splitter that takes the name after the last slash.
 */
package com.elberex.core.screens.share_screen.utils

import java.io.File

fun copy(from: String, to: String): Boolean {
    return File(from).copyTo(File(to), true).exists()
}

fun File?.getFileExtension(): String {
    try {
        if (this != null) {
            if (this.exists()) {
                // A missing or null file gives an empty string. A name with no dot makes substring
                // throw, which is caught and also gives an empty string.
                return this.name.substring(this.name.lastIndexOf("."))
            }
        }
    } catch (e: Exception) {
        return ""
    }
    return ""
}

fun getFileNameFromPath(path: String): String = path.substring(path.lastIndexOf("/") + 1)
