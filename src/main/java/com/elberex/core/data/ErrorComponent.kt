/*
 * Pairs an integer error code with an optional message, defaulting to null.
 */
package com.elberex.core.data

class ErrorComponent(
    val code: Int,
    val message: String? = null,
)
