package com.elberex.core.providers

/**
 * Text of the time left until a deadline given in seconds.
 */
interface RemainingTimeProvider {
    fun getTime(deadline: Long): String
}
