/*
 * Receives a widget click by type, with an optional id, argument and result callback.
 */
package com.elberex.core.screens.profile

interface WidgetClick {

    fun onWidgetClick(
        type: String,
        id: Int?,
        arg: Any?,
        callback: ((Any?) -> Unit)? = null
    )

}
