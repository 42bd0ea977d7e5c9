/*
 * Extension helpers on Url: a path-depth check and a stringUrl property.
 */
@file:JvmName("UrlKt")

package com.elberex.core.parser

fun Url.hasAdditionalInfo(): Boolean {
    return pathSegments.size > 3
}

val Url.stringUrl: String
    get() = getStringUrl()
