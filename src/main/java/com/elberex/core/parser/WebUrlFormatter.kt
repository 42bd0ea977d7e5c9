package com.elberex.core.parser

/**
 * Turns an internal link into the web link of the platform.
 */
interface WebUrlFormatter {
    fun format(data: String): String
}
