/*
 * Holds a price as a Long value with optional text, null by default.
 */
package com.elberex.core.data

class PriceComponent(
        val value: Long,
        val text: String? = null)
