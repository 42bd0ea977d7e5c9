/*
 * Describes a file by url, size and optional name, treating a null or empty url as empty; equality
 * and hash code combine all three properties.
 */
package com.elberex.commonresources.data.api

import java.io.File
import java.io.Serializable

class ApiFile @JvmOverloads constructor(var url: String?, var size: Long, var name: String? = null): Serializable {

    fun isEmpty() = url.isNullOrEmpty()

    val fileName: String get() {
        return url?.run {
            // Keeps the text after the last separator; with no separator lastIndexOf gives -1, so
            // the whole url comes back.
            substring(lastIndexOf(File.separator) + 1)
        } ?: ""
    }

    override fun hashCode(): Int {
        return url.hashCode().times(31).plus(size.hashCode()).times(31).plus(name.hashCode())
    }

    override fun equals(other: Any?): Boolean {
        val that = other as? ApiFile ?: return false
        return url == that.url && size == that.size && name == that.name
    }

    companion object {
        fun isEmpty(file: ApiFile?) = file == null || file.isEmpty()
    }
}
