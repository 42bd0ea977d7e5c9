/*
 * Resolves the PDF to show, preferring a local file known to the download state provider over a
 * new download. It passes deletion and save-to-directory requests on to the context services.
 */
package com.elberex.core.screens.pdf

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.io.File
import javax.inject.Inject

class PdfInteractor @Inject constructor(
    private val contextInteractor: FileContextInteractor,
    private val shareContextInteractor: ShareContextInteractorService,
) : Interactor() {

    /**
     * Fetched from the application's assembly rather than injected, so it is resolved when the
     * interactor is constructed.
     */
    private val fileStateProvider =
        BaseApp.application.assembly.getInstance(FileDownloadStateProvider::class.java)

    fun getPdfFile(file: ApiFile): Single<File> {
        // A null URL becomes empty. When the mapped local file exists it is emitted at once;
        // otherwise the file is fetched through the context interactor.
        return getFile(file.url.orEmpty()).takeIf { it.exists() }?.let { Single.just(it) }
            ?: contextInteractor.getFileFromStorageOrDownload(file)
    }

    fun deleteFile(pdf: String) {
        contextInteractor.deleteFile(pdf)
    }

    fun getFile(url: String): File = File(fileStateProvider.getLocalFile(url))

    fun saveToDirectory(url: String, fileName: String, callback: (Boolean) -> Unit) {
        shareContextInteractor.saveToDirectory(url, fileName, callback)
    }
}
