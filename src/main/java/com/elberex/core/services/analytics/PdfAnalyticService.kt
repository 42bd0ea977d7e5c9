/*
 * Sends the two PDF share actions through an AnalyticManager taken from the application's assembly
 * when the service is constructed; each method forwards one companion constant to sendAction.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class PdfAnalyticService {

    private val tracker =
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    fun sendMaterialPdfShareEvent() = tracker.sendAction(INFO_MATERIAL_DOCUMENT_SHARE_BTN)

    fun sendLJMaterialPdfShareEvent() = tracker.sendAction(LJ_PDF_SHARE_BTN)

    companion object PdfAnalytic {
        const val INFO_MATERIAL_DOCUMENT_SHARE_BTN = "info_material_document_share_btn"
        const val LJ_PDF_SHARE_BTN = "lj_pdf_share_btn"
    }
}
