package com.elberex.core.parser.linkmappers

/**
 * Rewrites a raw link before it is parsed.
 */
interface LinkMapper {
    fun map(source: String): String
}
