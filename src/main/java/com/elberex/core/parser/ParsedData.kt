/*
 * Open base type that carries a parsed Deeplink for subclasses.
 */
package com.elberex.core.parser

open class ParsedData(
    val deeplink: Deeplink
)
