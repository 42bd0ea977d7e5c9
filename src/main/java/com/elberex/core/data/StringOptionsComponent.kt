/*
 * Holds a list of option strings; equality compares the lists element by element.
 */
package com.elberex.core.data

data class StringOptionsComponent(val options: List<String>)
