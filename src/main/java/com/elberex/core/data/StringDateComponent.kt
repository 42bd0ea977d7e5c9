package com.elberex.core.data

/**
 * Date already formatted for display.
 */
class StringDateComponent(val date: String)
