/*
 * Stand-in for OnLoadCompleteListener of android-pdf-viewer (com.github.barteksc), which is not
 * served: told the page count once the document is open.
 */
package com.github.barteksc.pdfviewer.listener

fun interface OnLoadCompleteListener {
    fun loadComplete(nbPages: Int)
}
