/*
 * Unpacks a zip next to itself through an RxJava mapper, a coroutine call or a raw stream; the
 * first two go through unzip, which skips the work when the target directory already exists.
 */
package com.elberex.core.screens.share_screen.utils

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Unpacks a downloaded zip (a presentation, a SCORM package, an interactive catalog) into the
 * directory beside it named like it without the extension, and gives that directory's path.
 */
class UnzipMapper : Function<String, SingleSource<String>> {

    /**
     * Runs only on subscribe; any exception reaches the Single as an error.
     */
    override fun apply(path: String): SingleSource<String> = Single.fromCallable { unzip(path) }

    /**
     * Runs on the IO dispatcher and returns null on any failure.
     */
    suspend fun unzipFile(path: String): String? = withContext(Dispatchers.IO) {
        runCatching { unzip(path) }.getOrNull()
    }

    fun unzipInputStream(input: InputStream, directory: String) {
        ZipInputStream(input.buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(directory, entry.name)
                if (entry.isDirectory) target.mkdirs()
                else {
                    // A file entry may come before an entry for its folder, so its parent
                    // directories are made here.
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }

    private fun unzip(path: String): String {
        val directory = path.substringBeforeLast(".")
        // An existing directory counts as done, so lesson.zip gives lesson and is not unpacked
        // twice.
        if (!File(directory).exists()) unzipInputStream(File(path).inputStream(), directory)
        return directory
    }
}
