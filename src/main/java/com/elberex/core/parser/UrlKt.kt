@file:JvmName("UrlKt")

package com.elberex.core.parser

fun Url.hasAdditionalInfo(): Boolean {
    return pathSegments.size > 3
}
