/*
 * Comments view that reports error code 2016 as 20001 to the base view; other codes and the log
 * pass through unchanged.
 */
package com.elberex.message_chat.screens.messages.comments

import com.elberex.core.screens.comments.CommentsView

class MessagesCommentsAndroidView : CommentsView() {
    override fun showCodeError(code: Int, log: String?) {
        if (code == 2016) {
            super.showCodeError(20001, log)
        } else {
            super.showCodeError(code, log)
        }
    }
}
