/*
 * Renders HTML into a TextView, optionally notifying a listener about links.
 */
package com.elberex.core.utils

import android.widget.TextView

interface DeepLinkHandler {
    fun handle(
        textView: TextView,
        html: CharSequence,
        linkListener: (() -> Unit)? = null
    )
}
