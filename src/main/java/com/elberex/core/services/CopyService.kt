/*
 * Puts plain text on the system clipboard under the label "Comment".
 */
package com.elberex.core.services

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

class CopyService {
    companion object {
        private const val NAME_COMMENT = "Comment"
        fun copy(context: Context, text: String, successCallback: () -> Unit = {}) {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clip: ClipData = ClipData.newPlainText(NAME_COMMENT, text)
            // If the clipboard service is unavailable, nothing is copied and the callback does not
            // run.
            clipboardManager?.run {
                setPrimaryClip(clip)
                successCallback.invoke()
            }
        }
    }
}
