package com.elberex.core.parser

/**
 * Turns a web link of the platform into the internal link the module routers parse.
 */
interface WebUrlConverter {
    fun convert(deeplink: String, state: ApplicationState): Url
}
