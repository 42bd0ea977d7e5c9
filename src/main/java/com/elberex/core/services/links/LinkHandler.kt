package com.elberex.core.services.links

/**
 * Decides what happens with a link tapped in a web page: true when it was taken out of the page
 * (e.g. given to the system), false when the page should load it itself.
 */
fun interface LinkHandler {
    fun handle(url: String): Boolean
}
