/*
 * Renders markdown text as a vertical RecyclerView list. setText passes the Markwon instance from
 * the lazily resolved MarkdownFormatter, together with the text, to the Markwon adapter and
 * refreshes it. Link clicks are registered on the formatter for this view, while image clicks come
 * back through onImageClick and go to the stored lambda.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.utils.markdown.ElberexLinkResolver
import com.elberex.core.utils.markdown.MarkdownFormatter
import io.noties.markwon.recycler.MarkwonAdapter

class MarkdownView : RecyclerView, ElberexMarkdownAdapter.OnImageClickListener {

    private var imageClickListener: ((String) -> Unit)? = null

    /**
     * Created in an initializer declared before the init block, which uses it; this view is passed
     * as the image-click receiver.
     */
    private val adapter: MarkwonAdapter = ElberexMarkdownAdapter.invoke(this)

    init {
        setAdapter(adapter)
        layoutManager = LinearLayoutManager(context)
    }

    /**
     * Resolved from the application assembly only on the first setText or link-listener call.
     */
    private val markdown: MarkdownFormatter by lazy {
        BaseApp.getApplication().getAssembly()
            .getInstance(MarkdownFormatter::class.java)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setText(text: String) {
        adapter.setMarkdown(
            markdown.getMarkdown(),
            text
        )
        // The whole content is replaced, so the entire list is refreshed.
        adapter.notifyDataSetChanged()
    }

    /**
     * The listener is not kept here; it is registered with the formatter together with this view.
     */
    fun setOnLinkClickListener(listener: (String) -> Unit) {
        markdown.addLinkListener(this, object : ElberexLinkResolver.LinkListener {
            override fun onLinkClick(link: String) {
                listener(link)
            }
        })
    }

    fun setOnImageClickListener(listener: (String) -> Unit) {
        imageClickListener = listener
    }

    /**
     * Ignored when no image listener has been set.
     */
    override fun onImageClick(url: String) {
        imageClickListener?.invoke(url)
    }
}
