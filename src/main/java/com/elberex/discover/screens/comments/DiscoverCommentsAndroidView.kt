/*
 * Comments view that silently ignores error code 2016 and hands every other code to the shared
 * CommentsView handling.
 */
package com.elberex.discover.screens.comments

import com.elberex.core.screens.comments.CommentsView

class DiscoverCommentsAndroidView : CommentsView() {
    override fun showCodeError(code: Int, log: String?) {
        when(code) {
            2016 -> {}
            else -> super.showCodeError(code, log)
        }
    }

}
