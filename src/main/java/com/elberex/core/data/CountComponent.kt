/*
 * Carries a whole-number count with optional text, defaulting to null.
 */
package com.elberex.core.data

class CountComponent(
    val value: Long,
    val text: String? = null
)
