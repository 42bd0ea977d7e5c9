/*
 * Carries a floating-point count with optional text, defaulting to null.
 */
package com.elberex.core.data

class CountFloatComponent(
    val value: Float,
    val text: String? = null
)
