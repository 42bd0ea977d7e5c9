package com.elberex.core.services.links

/**
 * Decides what happens to a link a web page opens: true when it was handled outside the page
 * (the page must not load it), false when the page loads it itself.
 */
fun interface LinkHandler {
    fun handle(url: String): Boolean
}
