package com.elberex.core.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object FileUtils {

    const val ONE_KB_IN_BYTE = 1024f
    const val ONE_MB_IN_BYTE = 1024f * 1024f

    /**
     * Extension after the last dot, lower case and without the dot ("a/b.PDF" gives "pdf");
     * queries and fragments of a link are left out. "" when there is none.
     */
    @JvmStatic
    fun getExtension(path: String?): String {
        val name = getName(path?.substringBefore('?')?.substringBefore('#') ?: return "")
        return if (name.contains('.')) name.substringAfterLast('.').lowercase() else ""
    }

    /**
     * Name after the last slash.
     */
    @JvmStatic
    fun getName(path: String): String = path.substringAfterLast('/')

    /**
     * A path or file link on the device, as opposed to a web link.
     */
    @JvmStatic
    fun isLocal(uri: String): Boolean =
        uri.startsWith("/") || uri.startsWith("file:", ignoreCase = true)

    /**
     * Where a downloaded file of this link lies: the app's files directory, under the name after
     * the link's last slash (the naming of the downloads).
     */
    @JvmStatic
    fun getFilePathFromUrl(context: Context, url: String): String =
        File(context.filesDir, getName(url)).absolutePath

    /**
     * True when the file of this link has been downloaded whole: it exists and has the size.
     */
    @JvmStatic
    fun isFileExistAndFull(context: Context, url: String?, size: Long): Boolean {
        if (url.isNullOrEmpty()) return false
        val file = File(getFilePathFromUrl(context, url))
        return file.exists() && file.length() == size
    }

    @JvmStatic
    fun getSizeInBytes(path: String): Long = getFile(path).length()

    /**
     * The file behind a uri: a path or file link as it is; content of another scheme is copied
     * into the cache directory (when it can be read) under the name its provider shows for it
     * (OpenableColumns.DISPLAY_NAME), or its last segment when the provider shows none.
     */
    @JvmStatic
    fun getFile(context: Context, uri: Uri): File {
        if (uri.scheme == null || uri.scheme == "file") return File(uri.path ?: uri.toString())
        val shown = runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        }.getOrNull()
        val file = File(context.cacheDir, getName(shown ?: uri.lastPathSegment ?: "file"))
        runCatching {
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
        }
        return file
    }

    private fun getFile(path: String): File =
        if (path.startsWith("file:", ignoreCase = true)) File(Uri.parse(path).path ?: path) else File(path)
}
