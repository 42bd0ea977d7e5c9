/*
 * Holds one option string in a data class, so equality is by value.
 */
package com.elberex.core.data

data class StringMultipleOptionComponent(val option: String)
