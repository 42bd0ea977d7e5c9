/*
 * Android view for the PDF screen. The presenter passes it a path, and it renders that file with a
 * vertical PDF viewer. Loading, errors, and share or download menu taps go back to the presenter.
 * The options menu holds share and download items, which are shown or hidden together. Progress is
 * shown or hidden at the presenter's request, and failures appear as a toast-style notice or an
 * out-of-memory dialog.
 */
package com.elberex.events.screens.pdf

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.string
import com.elberex.core.services.Notifier
import com.elberex.core.view.FileDownloadedSnackBar
import com.elberex.events.R
import com.elberex.screens.android.screen.base.AndroidView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File

internal class PdfAndroidView : AndroidView<PdfPresenter>() {

    private var shareMenuItem: MenuItem? = null
    private var downloadMenuItem: MenuItem? = null

    private var pdfView: PDFView? = null

    override fun bindView(view: View?) {
        // A null root or a missing id leaves pdfView null, and every later viewer call then does
        // nothing.
        pdfView = view?.findViewById(R.id.pdf_view)
    }

    override fun getLayoutId() = R.layout.fragment_pdf

    override fun getTitle() = context.string(R.string.common_pdf_title)

    fun showPdf(fileName: String) {
        // fileName is a local path. onLoad lets the presenter hide progress. onError sends viewer
        // failures, including OutOfMemoryError, to the same handler used for download failures.
        pdfView?.fromFile(File(fileName))
            ?.enableSwipe(true)
            ?.swipeHorizontal(false)
            ?.onLoad { presenter.onLoad() }
            ?.onError { presenter.onPdfError(it) }
            ?.spacing(8)
            ?.linkHandler(DefaultLinkHandler(pdfView))
            ?.load()
    }

    fun showErrorToast() {
        Notifier.notify(root, R.string.common_info_doc_downld_error_alert_text, Notifier.Length.LONG)
    }

    override fun getMenuResourceId() = R.menu.menu_share

    /**
     * The items are cached before the presenter is asked, so onMenuPrepare can toggle them. Until
     * then, show and hide calls do nothing.
     */
    override fun prepareMenu(menu: Menu?) {
        shareMenuItem = menu?.findItem(R.id.action_share)
        downloadMenuItem = menu?.findItem(R.id.action_download)
        presenter.onMenuPrepare()
    }

    /**
     * Share and download are always made visible or hidden together.
     */
    fun showShareMenuItem() {
        shareMenuItem?.isVisible = true
        downloadMenuItem?.isVisible = true
    }

    fun hideShareMenuItem() {
        shareMenuItem?.isVisible = false
        downloadMenuItem?.isVisible = false
    }

    /**
     * Returns true only for the two items handled here, so other items fall through to the caller.
     */
    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        when {
            item?.itemId == R.id.action_share -> {
                presenter.onShareClick()
                return true
            }
            item?.itemId == R.id.action_download -> {
                presenter.onDownloadClick()
                return true
            }

            else -> return false
        }
    }

    fun showSaveToDirectorySuccessNotification() {
        FileDownloadedSnackBar(root)
    }

    fun showOutOfMemoryError() {
        // Progress is hidden first, so the spinner does not stay behind the dialog.
        fadeOutProgress()
        MaterialAlertDialogBuilder(context)
            .setPositiveButton(android.R.string.ok, null)
            .setMessage(R.string.common_pdf_out_of_memory_alert_text)
            .show()
    }
}
