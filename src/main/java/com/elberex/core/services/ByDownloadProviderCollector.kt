/*
 * Picks deleted downloads that are due for cleanup, removes their rows by id, and returns the file
 * names of their contents that no remaining download still references by url. Downloads are split
 * under a Boolean key: true holds those to purge, false those to keep.
 */
package com.elberex.core.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.Download
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.utils.DebugChecker
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.Downloadable

class ByDownloadProviderCollector : DeleteCollector {
    private val namingRule = BaseApp.getApplication().run {
        AndroidSimpleFilesDirNamingRule(this)
    }
    private val provider = BaseApp.getApplication().assembly.run {
        getInstance(DownloadsProvider::class.java)
    }

    companion object {
        const val THREE_DAYS: Long = 259_200_000 // 3 * 24 * 60 * 60 * 1000
    }

    override fun collect(): List<String> {
        val materials =
            provider.list.groupBy { download ->
                if (DebugChecker().isDebugForTesters()) {
                    return@groupBy download.status == "deleted"

                }
                // Matches once the delete time has passed.
                System.currentTimeMillis() >= download.deleteTime && download.status == "deleted"
            }
        // orEmpty covers the case where no download falls into a group.
        val oldMaterials = materials[true].orEmpty()
        val downloadables = ArrayList<List<Downloadable>>().apply {
            addAll(oldMaterials.mapNotNull { it.downloadable?.getInnerContent() })
        }.flatten().toMutableList()
        // For example, if a purged download holds urls A and B and a kept one holds B, only A's
        // file name is returned.
        val actualMaterials = materials[false].orEmpty()
        // keep files that are still used by materials not marked for deletion
        actualMaterials.forEach { material ->
            material.downloadable?.let {
                it.getInnerContent()?.forEach { activeDownloadable ->
                    downloadables.removeAll { downloadable -> downloadable.url == activeDownloadable.url }
                }
            }
        }
        val materialIds = oldMaterials.map { it.id }
        provider.deleteListByIds(materialIds, "id")
        return ArrayList<String>().apply {
            downloadables.forEach {
                it?.takeIf { (it.url).isNullOrEmpty().not() }?.run {
                    add(namingRule.getFilenameFromDownloadable(it))
                }
            }
        }
    }
}
