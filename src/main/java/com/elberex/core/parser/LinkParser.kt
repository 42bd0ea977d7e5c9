package com.elberex.core.parser

/**
 * Reads an internal deeplink into the data a module router opens its screen with.
 */
interface LinkParser<T : ParsedData> {
    fun parse(deeplink: Deeplink): T
}
