/*
 * Turns Markdown strings into styled text through one lazily built Markwon instance. Its plugin
 * replaces the block quote, heading, link, paragraph and list item spans with Elberex spans that
 * all share one theme. The context and the link opener come from the application's assembly. A
 * link clicked in a rendered view goes to the listener registered for that view through
 * addLinkListener.
 */
package com.elberex.core.utils.markdown

import android.content.Context
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.color
import com.elberex.core.dp
import com.elberex.core.sp
import com.elberex.core.utils.markdown.spans.ElberexBlockQuoteSpan
import com.elberex.core.utils.markdown.spans.ElberexHeadingSpan
import com.elberex.core.utils.markdown.spans.ElberexLinkSpan
import com.elberex.core.utils.markdown.spans.ElberexListItemSpanFactory
import com.elberex.core.utils.markdown.spans.ElberexMarkwonTheme
import com.elberex.core.utils.markdown.spans.ElberexTextSpan
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.CoreProps
import javax.inject.Singleton
import org.commonmark.node.BlockQuote
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.Link
import org.commonmark.node.ListItem
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak

@Singleton
class MarkdownFormatter {

    /**
     * Resolved on first use, which happens during construction because the theme initializer below
     * reads it.
     */
    private val context: Context by lazy {
        BaseApp.getApplication().getAssembly().getInstance(Context::class.java)
    }
    /**
     * Stays unresolved until the resolver's callback first runs, not at construction.
     */
    private val linkHandler: OpenLinkAction by lazy {
        BaseApp.getApplication().getAssembly().getInstance(OpenLinkAction::class.java)
    }

    /**
     * Built on the first call to withTextView, format, getMarkdown or the markdown property;
     * configure must run before build so the custom plugin becomes part of the instance.
     */
    private val markdownInstance: Markwon by lazy {
        val builder = Markwon.builder(context)
        configure(builder)
        builder.build()
    }
    /**
     * One resolver is shared by every link span this formatter creates, so listeners added through
     * addLinkListener are seen by all rendered links.
     */
    private val linkResolver: ElberexLinkResolver = ElberexLinkResolver { link -> linkHandler.open(link) }
    /**
     * Built eagerly at construction; sp and dp values are converted against this context, and h2
     * and h3 share the same 16sp size.
     */
    private val theme: ElberexMarkwonTheme = ElberexMarkwonTheme.ElberexBuilder(context)
        .accentColor(color(context, R.color.primary))
        .blockListNumberTextColor(color(context, R.color.highEmphasisLight))
        .blockListNumberTextSize(sp(context, 10F))
        .blockQuoteDrawable(ContextCompat.getDrawable(context, R.drawable.ic_markdown_block_quote))
        .blockQuoteMargin(dp(context, 16))
        .blockQuoteTextSize(sp(context, 16F))
        .blockListDrawable(ContextCompat.getDrawable(context, R.drawable.ic_markdown_block_list))
        .blockListNumberDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_markdown_block_list_number
            )
        )
        .blockListMargin(dp(context, 30))
        .blockListSpace(dp(context, 16))
        .h1Size(sp(context, 20F))
        .h2Size(sp(context, 16F))
        .h3Size(sp(context, 16F))
        .build()

    private fun configure(builder: Markwon.Builder) {
        builder.usePlugin(object : AbstractMarkwonPlugin() {

            override fun configureVisitor(visitorBuilder: MarkwonVisitor.Builder) {
                super.configureVisitor(visitorBuilder)
                // Both break kinds force a new line, so a single newline in the source breaks the
                // line just like a hard break.
                visitorBuilder
                    .on(SoftLineBreak::class.java) { v, _ -> v.forceNewLine() }
                    .on(HardLineBreak::class.java) { v, _ -> v.forceNewLine() }
            }

            override fun configureSpansFactory(spansBuilder: MarkwonSpansFactory.Builder) {
                super.configureSpansFactory(spansBuilder)
                spansBuilder
                    .setFactory(BlockQuote::class.java) { _, _ -> ElberexBlockQuoteSpan(theme) }
                    .setFactory(Heading::class.java) { _, renderProps ->
                        val level: Int = CoreProps.HEADING_LEVEL.require(renderProps)
                        // The heading level is read with require, which throws if the property is
                        // absent, and the span then uses it to pick its style.
                        ElberexHeadingSpan(theme, level)
                    }
                    .setFactory(Link::class.java) { _, renderProps ->
                        val link: String = CoreProps.LINK_DESTINATION.require(renderProps)
                        // The destination is required in the same way, and the span keeps the
                        // shared resolver so clicks can be routed per view.
                        ElberexLinkSpan(theme, link, linkResolver)
                    }
                    .setFactory(Paragraph::class.java) { _, _ -> ElberexTextSpan(theme) }
                    .setFactory(ListItem::class.java, ElberexListItemSpanFactory(theme))
            }

        })
    }

    /**
     * Parses, renders and sets the result on the given view in one step.
     */
    fun withTextView(textView: TextView, text: String) {
        markdownInstance.setMarkdown(textView, text)
    }

    /**
     * Returns the rendered spans without touching any view.
     */
    fun format(text: String): Spanned = markdownInstance.toMarkdown(text)

    @Suppress("unused")
    fun getMarkdown() = markdownInstance

    /**
     * Listeners are keyed by view, so ElberexLinkSpan.onClick finds the one registered for the
     * widget that was tapped.
     */
    fun addLinkListener(widget: View, listener: ElberexLinkResolver.LinkListener) {
        linkResolver.addLinkListener(widget, listener)
    }
}

/**
 * Returns the same instance as getMarkdown(), so reading it also triggers the lazy build.
 */
val MarkdownFormatter.markdown: Markwon
    get() = getMarkdown()
