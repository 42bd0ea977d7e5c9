/*
 * Holds a time as a String; no parsing or checking happens here.
 */
package com.elberex.core.data

data class TimeComponent(val time: String)
