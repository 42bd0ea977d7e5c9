/*
 * Filter option whose checked flag the dialog edits in place.
 */
package com.elberex.core.dialogs

class FilterItem(
    val id: Any,
    val name: String,
    var checked: Boolean
)
