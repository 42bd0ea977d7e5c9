package com.elberex.core.screens.comments

/**
 * Gets the choices of a comment's options menu.
 */
interface CommentOptionsListener {
    fun onClickReply()
    fun onClickCopy()
    fun isAvailableOptions(): Boolean
}
