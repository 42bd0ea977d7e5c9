/*
 * A week here is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
 */
package com.elberex.core.providers

object TimeConstants {
    const val MILLIS_IN_SECOND = 1000L
    const val MILLIS_IN_WEEK = 7 * 24 * 60 * 60 * MILLIS_IN_SECOND
}
