/*
 * Turns a parsed Markdown tree into RecyclerView rows through Markwon's MarkwonAdapter, where each
 * Image gets its own row and all other content is grouped into text rows. The companion invoke
 * wires three parts: ElberexDocumentReducer flattens the document into the row list,
 * ImageMarkdownEntry binds Image nodes, and TextMarkdownEntry binds every other node. The reducer
 * runs first and moves nodes out of their original parents, so entries only ever see the reduced
 * list. Text rows are rendered once per node and cached until clear(). Image rows swap a shimmer
 * placeholder for the image through load callbacks and report taps to an optional listener.
 */
package com.elberex.core.view

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.visible
import com.facebook.shimmer.ShimmerFrameLayout
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonReducer
import io.noties.markwon.recycler.MarkwonAdapter
import io.noties.markwon.utils.NoCopySpannableFactory
import org.commonmark.node.Emphasis
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Image
import org.commonmark.node.LinkReferenceDefinition
import org.commonmark.node.Node
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak

/**
 * No instance is ever created; a call written as ElberexMarkdownAdapter(listener) resolves to the
 * companion invoke and returns a MarkwonAdapter.
 */
class ElberexMarkdownAdapter private constructor() {

    companion object {
        operator fun invoke(
            imageClickListener: OnImageClickListener? = null
        ): MarkwonAdapter {
            // TextMarkdownEntry is the fallback entry for any node type without its own entry, so
            // only Image nodes reach ImageMarkdownEntry.
            return MarkwonAdapter.builder(TextMarkdownEntry())
                .include(Image::class.java, ImageMarkdownEntry(imageClickListener))
                .reducer(ElberexDocumentReducer())
                .build()
        }
    }

    interface OnImageClickListener {
        fun onImageClick(url: String)
    }

    class ImageMarkdownEntry(
        val listener: OnImageClickListener?
    ) : MarkwonAdapter.Entry<Image, ImageMarkdownEntry.Holder>() {

        override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
            val root = inflater.inflate(R.layout.item_markdown_image, parent, false)
            return Holder(root, listener)
        }

        override fun bindHolder(markwon: Markwon, holder: Holder, node: Image) {
            holder.bind(markwon, node)
        }

        class Holder(itemView: View, listener: OnImageClickListener?) :
            MarkwonAdapter.Holder(itemView),
            ElberexImageComponentView.GlideListener {

            private val image = itemView.findViewById<ElberexImageComponentView>(R.id.image)
            private val description = itemView.findViewById<TextView>(R.id.description)
            private val imagePlaceholder: ShimmerFrameLayout =
                itemView.findViewById(R.id.loading_view)
            /**
             * Stays null until bind runs, so a click before binding is ignored by the early return
             * in the click handler.
             */
            private var imageUrl: String? = null

            init {
                // Registering the holder as a load listener lets onStart, onError and onSuccess
                // switch between the shimmer and the image.
                image.glideListeners += this
                if (listener != null) {
                    // A click handler is attached only when a listener was given. On click it
                    // first clears focus from the view focused in the hosting Activity, then
                    // reports the bound URL.
                    image.setOnClickListener {
                        val url = imageUrl ?: return@setOnClickListener

                        (it.context as? Activity)
                            ?.currentFocus
                            ?.clearFocus()

                        listener.onImageClick(url)
                    }
                }
            }

            fun bind(
                markwon: Markwon,
                node: Image
            ) {
                this.imageUrl = node.destination
                image.setImage(
                    com.elberex.commonresources.data.api.Image(
                        node.destination
                    )
                )

                // The caption is the image title if it is non-empty. Otherwise it is the rendered
                // first child of the Image, which is the alt text or the text the reducer moved in
                // from a following emphasis. With neither, the caption is hidden.
                description.text = node.title?.takeIf {
                    it.isNotEmpty()
                }
                    ?: node.firstChild?.let {
                        markwon.render(it).takeIf { render -> render.isNotEmpty() }
                    }
                description.visibility =
                    if (description.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun onStart() {
                imagePlaceholder.visible()
                // INVISIBLE rather than GONE keeps the image's layout space while the shimmer is
                // shown.
                image.invisible()
            }

            /**
             * Error and success end the same way, so a failed load still hides the shimmer and
             * shows the image view with its placeholder.
             */
            override fun onError(placeholder: Drawable?) {
                imagePlaceholder.gone()
                image.visible()
            }

            override fun onSuccess(drawable: Drawable) {
                imagePlaceholder.gone()
                image.visible()
            }
        }
    }

    class ElberexDocumentReducer : MarkwonReducer() {
        override fun reduce(root: Node): MutableList<Node> {

            // First pass over the top-level blocks. Paragraphs are split around their images, link
            // reference definitions are dropped, and other blocks are kept. A root with no
            // children yields just the root itself.
            val preliminaryNodes =
                root.firstChild
                    ?.let { firstChild ->
                        mutableListOf<Node>().apply {
                            var node: Node? = firstChild
                            while (node != null) {
                                when (node) {
                                    // Утсаналиваем детей parent в node
                                    is Paragraph -> addAll(splitImages(node))
                                    // Для линков не выполняем рендеринг => остальные ноды - это стандартная разметка
                                    is LinkReferenceDefinition -> Unit
                                    else -> add(node)
                                }
                                // The next sibling is read before unlink because unlink clears the
                                // node's sibling links.
                                val next = node.next
                                node.unlink()
                                node = next
                            }
                        }
                    } ?: listOf(root)

            val resultNodes = mutableListOf<Node>()
            // Second pass: each Image becomes its own row and starts a new Paragraph, and all
            // other nodes nest inside the current one. For example, [Paragraph A, Image, Heading]
            // gives [Paragraph{A}, Image, Paragraph{Heading}], while [Image] gives an empty
            // Paragraph, the Image, then another empty Paragraph.
            var parentText = Paragraph().also { resultNodes.add(it) }

            preliminaryNodes.forEach { node ->
                node.unlink()
                if (node is Image) {
                    resultNodes.add(node)
                    parentText = Paragraph().also { resultNodes.add(it) }
                } else {
                    parentText.appendChild(node)
                }
            }

            return resultNodes
        }

        /**
         * Splits one paragraph's inline children into new Paragraphs of consecutive non-image
         * inlines, with each Image placed between them. Text, Image, Text becomes Paragraph,
         * Image, Paragraph. An empty paragraph is returned unchanged.
         */
        private fun splitImages(parent: Node): List<Node> {
            val preliminaryNodes = mutableListOf<Node>()

            parent.firstChild?.let { first ->
                var nextChild: Node? = first
                val tempNodes = mutableListOf<Node>()

                while (nextChild != null) {
                    when (nextChild) {
                        is Image -> {
                            // Сперва нужно завершить наполнение временного парграфа
                            if (tempNodes.isNotEmpty()) {
                                preliminaryNodes.add(Paragraph().apply {
                                    tempNodes.forEach { appendChild(it) }
                                })
                                tempNodes.clear()
                            }

                            // The Image stays linked to its old siblings here; reduce unlinks it
                            // later.
                            preliminaryNodes.add(nextChild)

                            // Некорректная разметка
                            // * Бот играет *пустыми* арками
                            // Исправляем на
                            // Бот играет * <- это обрабатывается в else
                            // * пустыми * <- это обрабатывается здесь
                            // * арками
                            val brTitle =
                                nextChild.next?.takeIf { it is HardLineBreak || it is SoftLineBreak }
                                    ?.next
                                    ?.takeIf { node -> node is Emphasis && node.openingDelimiter == "*" }

                            val emphasis = brTitle?.firstChild
                            // When the image is followed by a line break and then an Emphasis
                            // opened with "*", that Emphasis's first child is moved to the front
                            // of the Image's children, where bind reads it as the caption.
                            // nextChild then jumps to the Emphasis, which the code below unlinks.
                            // The line break stays in the discarded old paragraph.
                            if (emphasis != null) {
                                // Сдвигаем пустое значение до следующего TextNode
                                nextChild.prependChild(emphasis)
                                // Удаляем обработанный br
                                nextChild = nextChild.next.next
                            }
                        }
                        is LinkReferenceDefinition -> Unit
                        else -> tempNodes.add(nextChild)
                    }

                    val next = nextChild.next
                    nextChild.unlink()
                    nextChild = next
                }

                // Flushes any inlines after the last image into a final Paragraph.
                if (tempNodes.isNotEmpty()) {
                    preliminaryNodes.add(Paragraph().apply {
                        tempNodes.forEach { appendChild(it) }
                    })
                }

                return preliminaryNodes
            }

            return listOf(parent)
        }
    }

    class TextMarkdownEntry : MarkwonAdapter.Entry<Node, TextMarkdownEntry.Holder>() {

        /**
         * Rendered text keyed by node, so a row that is bound again reuses its Spanned instead of
         * rendering again.
         */
        private val cache = mutableMapOf<Node, Spanned>()

        override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
            val root = inflater.inflate(R.layout.item_markdown_textview, parent, false)
            return Holder(root)
        }

        override fun bindHolder(markwon: Markwon, holder: Holder, node: Node) {
            val markdown = cache[node]
                ?: markwon.render(node).also { markdown -> cache[node] = markdown }
            // The item layout's root view is used directly as the TextView.
            markwon.setParsedMarkdown(holder.itemView as TextView, markdown)
        }

        /**
         * Drops cached renders together with the base adapter state, so nodes from an earlier
         * document are not kept.
         */
        override fun clear() {
            cache.clear()
            super.clear()
        }

        @Suppress("NAME_SHADOWING")
        class Holder(itemView: View) : MarkwonAdapter.Holder(itemView) {

            init {
                val view = itemView as? TextView

                if (view != null) {
                    // Handles taps on links itself, acting on ACTION_DOWN. It returns false
                    // whenever no ClickableSpan is hit, so normal touch handling continues.
                    view.setOnTouchListener { _, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {

                            val text = view.text as? Spanned ?: return@setOnTouchListener false

                            // Converts view coordinates to layout coordinates. For example, a
                            // touch at x=50 with 16 px total left padding and no scroll gives x=34
                            // within the text layout.
                            val x = event.x - view.totalPaddingLeft + view.scrollX
                            val y = event.y - view.totalPaddingTop + view.scrollY

                            val layout = view.layout
                            val line = layout.getLineForVertical(y.toInt())

                            // A tap to the right of the line's last glyph is ignored; otherwise
                            // getOffsetForHorizontal would map it to the line end and could
                            // trigger a link there.
                            if (x > layout.getLineRight(line)) {
                                return@setOnTouchListener false
                            }

                            val offset = layout.getOffsetForHorizontal(line, x)
                            val spans =
                                text.getSpans(offset, offset, ClickableSpan::class.java)

                            // If spans overlap at the offset, only the first one found is clicked.
                            val span = spans.firstOrNull()

                            if (span != null) {
                                span.onClick(view)
                                return@setOnTouchListener true
                            }
                        }
                        return@setOnTouchListener false
                    }

                    // NoCopySpannableFactory lets the TextView keep the given Spannable instead of
                    // copying it when text is set.
                    view.apply { setSpannableFactory(NoCopySpannableFactory.getInstance()) }
                }
            }
        }
    }
}
