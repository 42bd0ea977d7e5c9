package com.elberex.core.view.adapters.header_expandable

/**
 * A group of an expandable list with a header row: the state its rows share and whether its rows
 * are shown. Compared by identity, so it stays the same map key while isExpanded changes.
 */
class Category(val status: Status, var isExpanded: Boolean = false)
