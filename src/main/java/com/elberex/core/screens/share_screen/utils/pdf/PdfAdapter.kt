/*
 * Prints a PDF file: layout reports one document with an unknown page count, and write copies the
 * file's bytes into the print destination.
 */
package com.elberex.core.screens.share_screen.utils.pdf

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Hands a PDF file on disk to the print framework as it is.
 */
class PdfAdapter(
    private val fileName: String,
    private val title: String?
) : PrintDocumentAdapter() {

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        // A cancelled layout is reported as cancelled and nothing more.
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        // The title names the print job; without one the file path is used.
        val info = PrintDocumentInfo.Builder(title ?: fileName)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .build()
        // True marks the layout as changed, so the framework asks for a write.
        callback.onLayoutFinished(info, true)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback
    ) {
        try {
            FileInputStream(fileName).use { input ->
                FileOutputStream(destination.fileDescriptor).use { output ->
                    input.copyTo(output)
                }
            }
            // The whole file was copied, so all pages are reported whatever range was asked for.
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: Exception) {
            // A read or copy error fails the job with its message.
            callback.onWriteFailed(e.message)
        }
    }
}
