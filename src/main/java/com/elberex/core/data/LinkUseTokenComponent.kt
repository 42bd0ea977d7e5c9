/*
 * Holds a URL and a token flag; toString yields the URL alone.
 */
package com.elberex.core.data

class LinkUseTokenComponent(
    val url: String,
    val useTokenIntegration: Boolean
) {
    override fun toString(): String = url
}
