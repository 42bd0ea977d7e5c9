/*
 * Builds the list of absolute paths for files directly in the app files dir that have a listed
 * extension but match none of the known file names. Known names come from downloads' inner
 * content, branding images in the configuration and the user avatar, each turned into a file name
 * by the same naming rule used to store them, so the comparison is by exact file name.
 */
package com.elberex.core.services

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.Log
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.Downloadable
import java.io.File

/**
 * Collects paths of files in the app files dir that are not referenced by
 * downloads, branding images or the user avatar.
 */
class UselessFilesCollector : DeleteCollector {

    private val namingRule = AndroidSimpleFilesDirNamingRule(BaseApp.getApplication())
    private val manager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val storage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val provider: DownloadsProvider = BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)

    override fun collect(): List<String> {
        val contents = mutableListOf<List<Downloadable>>()
        // Only downloads with a non-empty url count; their inner content lists are flattened on
        // the next line.
        provider.getList().map { it.downloadable }.filter { !it?.url.isNullOrEmpty() }.forEach { it?.getInnerContent()?.let { content -> contents.add(content) } }
        val list = contents.flatten().map {
            namingRule.getFilenameFromDownloadable(it)
        }.toMutableList()

        addToList(list, manager.configuration.branding?.sidebarImage)
        addToList(list, manager.configuration.branding?.logoForToolbar)

        // The avatar url becomes a known name only when it is non-null.
        storage.user.avatar.url?.let { list.add(namingRule.getFilenameFromUrl(it)) }

        val path = "${BaseApp.getApplication().filesDir.absolutePath}/"

        Log.d("WM-My", "files")
        val files = File(path).list()
        files?.forEach {
            Log.d("WM-My", it)
        }

        // contains is used, not endsWith, so "photo.jpg.tmp" also qualifies; a name like
        // "notes.txt" is never returned. Joining with the trailing-slash path gives absolute
        // paths.
        val filesToDelete = files
                ?.filter {
                    it !in list && listExtensions.any { extension -> it.contains(extension) }
                }
                ?.map { "$path$it" }

        Log.d("WM-My", "pathes")
        filesToDelete?.forEach {
            Log.d("WM-My", it)
        }

        // File.list returns null when the path is not a readable directory, so the result is then
        // empty.
        return filesToDelete ?: listOf()
    }

    /**
     * Each of the four image sizes with a url adds its file name; a null image adds nothing.
     */
    private fun addToList(
            list: MutableList<String>,
            image: Image?) {
        image?.small?.url?.let {
            list.add(namingRule.getFilenameFromUrl(it))
        }
        image?.medium?.url?.let {
            list.add(namingRule.getFilenameFromUrl(it))
        }
        image?.origin?.url?.let {
            list.add(namingRule.getFilenameFromUrl(it))
        }
        image?.large?.url?.let {
            list.add(namingRule.getFilenameFromUrl(it))
        }
    }

    companion object {
        private const val JPG = ".jpg"
        private const val JPEG = ".jpeg"
        private const val PDF = ".pdf"
        private const val ZIP = ".zip"
        private const val PNG = ".png"

        val listExtensions = listOf(PNG, JPG, JPEG, PDF, ZIP)
    }
}
