/*
 * Screen-level gateway to the file services: it loads a remote file to a local path, removes it
 * again, and saves it to a directory.
 */
package com.elberex.events.screens.pdf

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

internal class PdfInteractor @Inject constructor(
        private val contextInteractor: EventsContextInteractorServiceInterface,
        private val shareContextInteractor: ShareContextInteractorService
) : Interactor() {

    /**
     * Emits the local path string that the presenter hands to PdfAndroidView.showPdf.
     */
    fun loadPdfFile(pdfFile: ApiFile): Single<String> = contextInteractor.loadFile(pdfFile)

    fun deletePdfFile(url: String) {
        contextInteractor.removeFile(url)
    }

    /**
     * The callback receives true or false for the save result.
     */
    fun saveToDirectory(url: String, fileName: String, callback: (Boolean) -> Unit) {
        shareContextInteractor.saveToDirectory(url, fileName, callback)
    }
}
