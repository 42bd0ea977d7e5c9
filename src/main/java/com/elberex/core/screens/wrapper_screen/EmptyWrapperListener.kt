package com.elberex.core.screens.wrapper_screen

/**
 * Told by a wrapped screen that it has nothing to show, or what title to show.
 */
interface EmptyWrapperListener {
    fun onEmpty()
    fun setTitleView(title: String)
}
