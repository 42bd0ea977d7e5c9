/*
 * Renders a local PDF file with PDFView and forwards load results and menu actions to the
 * presenter. The share and download items are captured in prepareMenu, and the presenter is then
 * asked to set their visibility. Both items are always shown or hidden together, and the show and
 * hide calls do nothing before the menu has been prepared.
 */
package com.elberex.core.screens.pdf

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.R
import com.elberex.core.services.Notifier
import com.elberex.core.view.FileDownloadedSnackBar
import com.elberex.screens.android.screen.base.AndroidView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler
import java.io.File

class PdfAndroidView : AndroidView<PdfPresenter>() {

    /**
     * Lazy, so the lookup happens on first use rather than when the view object is constructed.
     */
    private val pdfView by lazy { root.findViewById<PDFView>(R.id.pdf_view) }

    private var shareMenuItem: MenuItem? = null
    private var downloadMenuItem: MenuItem? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_pdf
    }

    override fun bindView(view: View) {

    }

    override fun getTitle(): String {
        return context.getString(R.string.common_pdf_title)
    }

    fun showLoadErrorToast() {
        Notifier.notify(
            root,
            R.string.common_info_doc_downld_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showPdf(file: File?) {
        // Pages scroll vertically with a spacing of 8, and annotations and links are rendered.
        // Success or failure is reported back through pdfLoaded or pdfLoadError.
        pdfView.fromFile(file)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableAnnotationRendering(true)
            .spacing(8)
            .linkHandler(DefaultLinkHandler(pdfView))
            .onLoad {
                presenter.pdfLoaded()
            }
            .onError {
                presenter.pdfLoadError()
            }
            .load()
    }

    override fun getMenuResourceId(): Int = R.menu.menu_share

    override fun prepareMenu(menu: Menu) {
        shareMenuItem = menu.findItem(R.id.action_share)
        downloadMenuItem = menu.findItem(R.id.action_download)
        presenter.onMenuPrepare()
    }

    /**
     * Returns true only for the share and download items, and returns false for any other item.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share) {
            presenter.onShareClick()
            return true
        }
        if (item.itemId == R.id.action_download) {
            presenter.onDownloadClick()
            return true
        }
        return false
    }

    fun showShareMenuItem() {
        shareMenuItem?.isVisible = true
        downloadMenuItem?.isVisible = true
    }

    fun hideShareMenuItem() {
        shareMenuItem?.isVisible = false
        downloadMenuItem?.isVisible = false
    }

    fun showSaveToDirectorySuccessNotification() {
        FileDownloadedSnackBar.invoke(root)
    }
}
