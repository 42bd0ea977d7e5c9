/*
 * Stand-in for LinkHandler of android-pdf-viewer (com.github.barteksc), which is not served.
 * The PDFView stand-in draws pages with android.graphics.pdf.PdfRenderer, which reports no
 * links, so a handler is only passed in and kept.
 */
package com.github.barteksc.pdfviewer.link

interface LinkHandler
