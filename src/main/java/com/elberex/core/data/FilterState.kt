package com.elberex.core.data

/**
 * Check state of a filter node; INDETERMINATE when only some children are checked, UNDEF before
 * it is worked out.
 */
enum class FilterState {
    CHECKED,
    UNCHECKED,
    INDETERMINATE,
    UNDEF
}
