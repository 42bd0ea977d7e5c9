/*
 * Wraps one Long time value; nothing here fixes its unit.
 */
package com.elberex.core.data

class DeadlineTimeComponent(
    val time: Long
)
