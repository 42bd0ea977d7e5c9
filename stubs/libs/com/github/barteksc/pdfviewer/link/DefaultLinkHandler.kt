/*
 * Stand-in for DefaultLinkHandler of android-pdf-viewer (com.github.barteksc), which is not
 * served. See LinkHandler: the pages carry no links here, so the handler only holds its view.
 */
package com.github.barteksc.pdfviewer.link

import com.github.barteksc.pdfviewer.PDFView

class DefaultLinkHandler(private val pdfView: PDFView?) : LinkHandler
