/*
 * Stand-in for OnErrorListener of android-pdf-viewer (com.github.barteksc), which is not served:
 * told why the document could not be opened.
 */
package com.github.barteksc.pdfviewer.listener

fun interface OnErrorListener {
    fun onError(t: Throwable)
}
