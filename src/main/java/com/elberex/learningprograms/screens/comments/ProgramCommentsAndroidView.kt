/*
 * Comments view that shows no error for code 2016 and passes every other code and log to the base
 * handler.
 */
package com.elberex.learningprograms.screens.comments

import com.elberex.core.screens.comments.CommentsView

class ProgramCommentsAndroidView : CommentsView() {

    override fun showCodeError(code: Int, log: String?) {
        when (code) {
            2016 -> {
                //do nothing
            }
            else -> super.showCodeError(code, log)
        }
    }
}
