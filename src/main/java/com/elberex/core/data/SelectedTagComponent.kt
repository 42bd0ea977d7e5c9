/*
 * Holds the title of one selected tag, compared by value.
 */
package com.elberex.core.data

data class SelectedTagComponent(val selectedTitle: String)
