/*
 * Extension that returns default when the receiver string is null or empty.
 */
package com.elberex.core.screens.profile

fun String?.ifNullOrEmpty(default: String) : String{
    return if (isNullOrEmpty()) default else this
}
