/*
 * Child screens pass emptiness and title changes to one stored wrapper listener; both calls do
 * nothing until a listener is set.
 */
package com.elberex.core.screens.wrapper_screen

interface ChildWrapperEmptyInterface {
    var listener: EmptyWrapperListener?

    fun setEmptyListener(listener: EmptyWrapperListener) {
        this.listener = listener
    }

    fun onEmpty() {
        listener?.onEmpty()
    }

    fun setTitle(title: String) {
        listener?.setTitleView(title)
    }
}
