/*
 * Turns byte counts into short text such as "1.5 KB", using either binary steps of 1024 or decimal
 * steps of 1000. Both paths share one DecimalFormat, created on first use, which keeps at most one
 * decimal and groups thousands.
 */
package com.elberex.core.utils

import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

object FileSizeUtils {
    private lateinit var format: DecimalFormat

    @JvmStatic
    fun readableFileSize(size: Long): String {
        return readableFileSize(size, listOf("B", "KB", "MB", "GB"))
    }

    fun readableFileSize(size: Long, units: List<String>): String {
        // Zero and negative sizes both print "0 B".
        if (size <= 0) return "0 B"
        // The number of whole 1024 powers picks the unit. For 1536 it is 1, so 1536/1024 prints
        // "1.5 KB". For 1023 it is 0, which prints "1,023 B".
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        val preformatringFileSize = size / 1024.0.pow(digitGroups.toDouble())

        if (!this::format.isInitialized) {
            format = DecimalFormat("#,##0.#")
        }

        return "${format.format(preformatringFileSize)} ${units[digitGroups]}"
    }

    fun readableFileSizeAdvertised(size: Long): String {
        return readableFileSizeAdvertised(size, listOf("B", "KB", "MB", "GB"))
    }

    fun readableFileSizeAdvertised(fileSize: Long, sizeUnit: List<String>): String {
        if (fileSize <= 0) return "0 B"
        // Same steps with 1000 instead of 1024: 1500000 gives 2 and prints "1.5 MB".
        val digitGroups = (log10(fileSize.toDouble()) / log10(1000.0)).toInt()
        val preformatringFileSize = fileSize / 1000.0.pow(digitGroups.toDouble())

        if (!this::format.isInitialized) {
            format = DecimalFormat("#,##0.#")
        }

        return "${format.format(preformatringFileSize)} ${sizeUnit[digitGroups]}"
    }
}
