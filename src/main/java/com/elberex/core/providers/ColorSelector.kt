package com.elberex.core.providers

/**
 * Colour of a deadline status ("passed_by_deadline", "need_pass" ...).
 */
interface ColorSelector {
    fun getColor(statusDeadline: String): Int
}
