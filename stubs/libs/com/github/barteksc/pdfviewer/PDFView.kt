/*
 * Stand-in for PDFView of android-pdf-viewer (com.github.barteksc), which is not served. Only the
 * calls the app makes: fromFile(...) gives a Configurator (enableSwipe, swipeHorizontal,
 * enableAnnotationRendering, spacing, linkHandler, onLoad, onError, load). load() opens the file
 * with android.graphics.pdf.PdfRenderer, lists its pages in a RecyclerView (each page drawn to
 * the view's width when it is shown) and posts onLoad with the page count, or onError with the
 * cause when the file can't be opened.
 */
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.link.LinkHandler
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import java.io.File

/**
 * Pages cannot be zoomed by pinch or double tap in this stub, unlike the library's PDFView, which
 * supports zoom.
 */
class PDFView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val pages = RecyclerView(context)
    private var renderer: PdfRenderer? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        addView(pages, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun fromFile(file: File?): Configurator = Configurator(file)

    inner class Configurator internal constructor(private val file: File?) {
        private var enableSwipe = true
        private var swipeHorizontal = false
        private var annotationRendering = false
        private var spacing = 0
        private var linkHandler: LinkHandler? = null
        private var onLoad: OnLoadCompleteListener? = null
        private var onError: OnErrorListener? = null

        fun enableSwipe(enableSwipe: Boolean) = apply { this.enableSwipe = enableSwipe }

        fun swipeHorizontal(swipeHorizontal: Boolean) = apply { this.swipeHorizontal = swipeHorizontal }

        // PdfRenderer draws a page's annotations in its display mode either way; the flag is kept.
        fun enableAnnotationRendering(annotationRendering: Boolean) = apply { this.annotationRendering = annotationRendering }

        /** Space between pages, in dp. */
        fun spacing(spacing: Int) = apply { this.spacing = spacing }

        // The handler is stored and never called here, so taps on page links do nothing. In the
        // library, PDFView passes link taps to it.
        fun linkHandler(linkHandler: LinkHandler?) = apply { this.linkHandler = linkHandler }

        fun onLoad(onLoad: OnLoadCompleteListener?) = apply { this.onLoad = onLoad }

        fun onError(onError: OnErrorListener?) = apply { this.onError = onError }

        fun load() {
            recycle()
            var descriptor: ParcelFileDescriptor? = null
            val opened = try {
                if (file == null) throw IllegalArgumentException("No file given")
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                PdfRenderer(descriptor)
            } catch (t: Throwable) {
                descriptor?.close()
                mainHandler.post { onError?.onError(t) }
                return
            }
            renderer = opened
            val spacingPx = (spacing * resources.displayMetrics.density).toInt()
            val orientation = if (swipeHorizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
            val swipe = enableSwipe
            pages.layoutManager = object : LinearLayoutManager(context, orientation, false) {
                override fun canScrollVertically() = swipe && super.canScrollVertically()
                override fun canScrollHorizontally() = swipe && super.canScrollHorizontally()
            }
            while (pages.itemDecorationCount > 0) pages.removeItemDecorationAt(0)
            pages.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    if (parent.getChildAdapterPosition(view) == 0) return
                    if (swipeHorizontal) outRect.left = spacingPx else outRect.top = spacingPx
                }
            })
            pages.adapter = PageAdapter(opened)
            val count = opened.pageCount
            mainHandler.post { onLoad?.loadComplete(count) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recycle()
    }

    private fun recycle() {
        pages.adapter = null
        renderer?.close()
        renderer = null
    }

    private inner class PageAdapter(private val document: PdfRenderer) : RecyclerView.Adapter<PageHolder>() {
        override fun getItemCount() = document.pageCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val image = ImageView(parent.context)
            image.adjustViewBounds = true
            image.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            return PageHolder(image)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val page = document.openPage(position)
            try {
                val viewWidth = this@PDFView.width
                val pageWidth = if (viewWidth > 0) viewWidth else resources.displayMetrics.widthPixels
                val pageHeight = (pageWidth.toLong() * page.height / page.width.coerceAtLeast(1)).toInt().coerceAtLeast(1)
                val bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                holder.image.setImageBitmap(bitmap)
            } finally {
                page.close()
            }
        }
    }

    private class PageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
