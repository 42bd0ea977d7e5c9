package com.elberex.core.utils.markdown

import android.view.View
import io.noties.markwon.LinkResolver
import java.util.WeakHashMap

/**
 * Link clicks of markdown text. Views may register their own listener (asked by ElberexLinkSpan);
 * links that Markwon resolves itself go to the default action.
 */
class ElberexLinkResolver(private val defaultAction: (String) -> Unit) : LinkResolver {

    private val listeners = WeakHashMap<View, LinkListener>()

    fun addLinkListener(view: View, listener: LinkListener) {
        listeners[view] = listener
    }

    fun getLinkListener(view: View): LinkListener? = listeners[view]

    override fun resolve(view: View, link: String) {
        defaultAction(link)
    }

    interface LinkListener {
        fun onLinkClick(link: String)
    }
}
