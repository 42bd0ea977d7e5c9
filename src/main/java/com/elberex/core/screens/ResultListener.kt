package com.elberex.core.screens

/**
 * Gets the result a screen or dialog ends with.
 */
interface ResultListener<T> {
    fun onResult(result: T?)
}
