package com.elberex.core.parser

/**
 * Builds a web link from the data of a screen.
 */
interface LinkFormatter<T> {
    fun format(data: T): String
}
