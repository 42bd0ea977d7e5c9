package com.elberex.core.app

/**
 * Receives the lines an HTTP logger writes.
 */
fun interface Logger {
    fun log(message: String)
}
