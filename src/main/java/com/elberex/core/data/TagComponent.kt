/*
 * Holds one tag title in a data class compared by value.
 */
package com.elberex.core.data

data class TagComponent(val tagTitle: String)
