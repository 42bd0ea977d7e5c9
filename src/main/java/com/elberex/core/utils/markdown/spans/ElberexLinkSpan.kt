/*
 * Link span that hands its destination to the listener registered for the tapped view; if no
 * listener is registered, a click does nothing.
 */
package com.elberex.core.utils.markdown.spans

import android.annotation.SuppressLint
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import com.elberex.core.utils.markdown.ElberexLinkResolver

@SuppressLint("ParcelCreator")
class ElberexLinkSpan(
    private val theme: ElberexMarkwonTheme,
    private val link: String,
    private val linkResolver: ElberexLinkResolver,
) : URLSpan(link) {

    override fun onClick(widget: View) {
        linkResolver.getLinkListener(widget)?.onLinkClick(link)
    }

    /**
     * Not calling super skips the default link colour and underline, leaving only the theme's link
     * style.
     */
    override fun updateDrawState(ds: TextPaint) {
        theme.applyLinkStyle(ds)
    }
}
