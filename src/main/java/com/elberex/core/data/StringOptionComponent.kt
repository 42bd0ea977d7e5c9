/*
 * Wraps a single option string; two instances are equal when their strings are equal.
 */
package com.elberex.core.data

data class StringOptionComponent(val option: String)
