/*
 * Makes links in HTML text open only when press and release land on the same link. handle swaps
 * every URLSpan for a ManualClickableSpan over the same range and installs a touch listener. That
 * listener maps each touch to a character offset and looks up the span there. A click runs
 * deeplink processing for URLs matching the web-link pattern, then the optional listener, then
 * opens the URL.
 */
package com.elberex.services

import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.core.app.OpenLinkAction

class ElberexDeeplinkHandler : DeepLinkHandler {

    // Clicks are dispatched from the touch listener via onManualClick, not through onClick
    internal abstract class ManualClickableSpan : ClickableSpan() {
        override fun onClick(widget: View) {}
        abstract fun onManualClick(widget: View)
    }

    override fun handle(
            textView: TextView,
            html: CharSequence,
            linkListener: (() -> Unit)?
    ) {
        val builder = SpannableStringBuilder(html)
        // The builder starts as a copy of html, so this range covers the whole text.
        builder.getSpans(0, html.length, URLSpan::class.java).forEach {
            makeLinkClickable(builder, it, linkListener)
        }
        textView.text = builder

        textView.setOnTouchListener(object : View.OnTouchListener {
            private var downSpan: ManualClickableSpan? = null
            private fun getSpan(widget: TextView, event: MotionEvent): ManualClickableSpan? {
                // Converts view coordinates to layout coordinates: with 16px left padding and no
                // scroll, a touch at x=116 becomes x=100.
                val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
                val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                // The offset is clamped to the line's last character, so without this check a tap
                // in the blank space right of a line ending in a link would hit that link.
                if (x.toFloat() > layout.getLineRight(line)) {
                    return null
                }
                return builder.getSpans(off, off, ManualClickableSpan::class.java).firstOrNull()
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val action = event.action
                val widget = v as? TextView ?: return false

                if (action == MotionEvent.ACTION_UP) {
                    val span = getSpan(widget, event)
                    // Requires the span recorded on ACTION_DOWN, so pressing one link and
                    // releasing on another, or off any link, does nothing.
                    if (span != null && downSpan == span) {
                        span.onManualClick(widget)
                        return true
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    downSpan = getSpan(widget, event)
                    if (downSpan != null) {
                        // Consuming the down event keeps the rest of the gesture coming to this
                        // listener; other cases fall through to the view's own handling.
                        return true
                    }
                }
                return v.onTouchEvent(event)
            }
        })
    }

    private fun makeLinkClickable(
            strBuilder: SpannableStringBuilder,
            span: URLSpan,
            listener: (() -> Unit)?
    ) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        // Fetched once per link while the text is built, not on each click.
        val webUrlRegexp =
                BaseApp.getApplication().assembly.getInstance(WebUrlRegExpDeeplinkProvider::class.java).get()
        strBuilder.setSpan(object : ManualClickableSpan() {
            override fun onManualClick(widget: View) {
                val url = span.url
                if (webUrlRegexp.matches(url))
                    BaseApp.getApplication().assembly.getInstance(DeeplinkProcessing::class.java)
                            .runDeeplinkProcessing()
                listener?.invoke()
                BaseApp.getApplication().assembly.getInstance(OpenLinkAction::class.java).open(url)
            }
        }, start, end, flags)
        strBuilder.removeSpan(span)
    }
}
