/*
 * Reconciles stored Download rows with freshly fetched items and with the download service's live
 * status. handle looks up existing rows by key and inserts rows for items it has not seen. It
 * rewrites rows whose set of nested downloadables changed and queues downloadables that dropped
 * out as DeleteMaterials records. updateDownloadables deletes some rows and recomputes the status
 * of others without comparing content. On both paths, a download that is no longer complete
 * becomes need_update, so the entity is marked outdated rather than reset.
 */
package com.elberex.core.data.beans

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DeleteMaterialProvider
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadableUtils

class DownloadsHandler {
    /**
     * Both providers are resolved once, when the handler is constructed, so the application
     * assembly must already be set up at that point.
     */
    private val downloadProvider =
        BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
    private val deleteProvider =
        BaseApp.getApplication().assembly.getInstance(DeleteMaterialProvider::class.java)

    fun handle(dbModels: List<ItemDownload>) {
        handle(dbModels, emptyList())
    }

    fun updateDownloadables(idsForUpdate: List<EntityKey>, idsForRemove: List<EntityKey> = emptyList()){
        val oldDownloads = downloadProvider.getByEntityIds(idsForUpdate)
        val downloadService = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)

        // oldDownloads was read before this delete, so a key that appears in both lists is still
        // passed to updateDownloads below.
        downloadProvider.deleteListByIds(idsForRemove, Download.COLUMN_ID)
        oldDownloads.forEach { oldDownload ->
            val newDownloadable = oldDownload.downloadable
            (oldDownload.downloadable as? QualityDownloadable)?.quality = (newDownloadable as? QualityDownloadable)?.quality ?: ""
            val status = downloadService.getStatus(newDownloadable)
            // Content that was downloaded (or already outdated) but is no longer complete needs an update
            val revisedStatus = if ((oldDownload.status == Download.STATUS_DOWNLOADED || oldDownload.status == Download.STATUS_NEED_UPDATE) && status != DownloadStatus.DOWNLOADED) Download.STATUS_NEED_UPDATE else Download.convert(status)
            newDownloadable?.let {
                // Sends the stored status and updatedAt back together with the revised status.
                downloadProvider.updateDownloads(oldDownload.id, it, revisedStatus, oldDownload.status, oldDownload.updatedAt)
            }
        }
    }

    fun handle(dbModels: List<ItemDownload>, deleteDownloadables: List<Downloadable> = emptyList()) {
        val oldDownloads = downloadProvider.getByEntityIds(dbModels.map { it.id })
        val downloadService = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
        // Downloadables the caller already reports as gone are queued for deletion first; an empty
        // list skips the insert.
        deleteDownloadables.map { DeleteMaterials(it) }.let {
            if(it.isNotEmpty()){
                deleteProvider.addList(it)
            }
        }
        val downloads = dbModels.mapNotNull { dbModel ->
            val oldDownload = oldDownloads.find { dbModel.id == it.id }
            if (oldDownload != null) {
                val newDownloadable = dbModel.downloadable
                (oldDownload.downloadable as? QualityDownloadable)?.quality = (newDownloadable as? QualityDownloadable)?.quality ?: ""
                val newDownloadables = DownloadableUtils.collectDownloadables(newDownloadable)
                val oldDownloadables = DownloadableUtils.collectDownloadables(oldDownload.downloadable)
                // Content counts as changed when the counts differ or any new downloadable is
                // missing from the old set. For example, old [a, b] and new [a, c] have the same
                // size, but c is missing, so the row is rewritten.
                if (newDownloadables.size != oldDownloadables.size || !newDownloadables.all {
                        oldDownloadables.contains(
                            it
                        )
                    }) {
                    val oldDownloadablesForDelete = oldDownloadables
                    // This changes the collected old list in place and leaves only the
                    // downloadables that are no longer present. In the example above, only b
                    // remains and is queued for deletion.
                    oldDownloadablesForDelete.removeAll(newDownloadables)
                    oldDownloadablesForDelete.map { DeleteMaterials(it) }.let {
                        if(it.isNotEmpty()){
                            deleteProvider.addList(it)
                        }
                    }
                    val status = downloadService.getStatus(newDownloadable)
                    // Unlike updateDownloadables, only a row that was downloaded becomes
                    // need_update here. A row already marked need_update takes the converted live
                    // status instead.
                    val revisedStatus = if (oldDownload.status == Download.STATUS_DOWNLOADED && status!=DownloadStatus.DOWNLOADED) Download.STATUS_NEED_UPDATE else Download.convert(status)
                    newDownloadable?.let { downloadProvider.updateDownloads(dbModel.id, it, revisedStatus, oldDownload.status, dbModel.updatedAt ?: 0L) }
                }
                // Existing rows are handled by the update above, so returning null keeps them out
                // of the insert list that mapNotNull builds.
                null
            } else {
                // New items without a downloadable produce no row. The rest start with status none
                // and deleteTime 0.
                dbModel.downloadable?.let {
                    Download(
                        dbModel.name,
                        dbModel.image,
                        dbModel.id,
                        dbModel.moduleId,
                        it,
                        dbModel.updatedAt ?: 0L
                    )
                }
            }
        }

        downloadProvider.addList(downloads)
    }
}
