/*
 * Builds a snackbar saying the document was saved to downloads, with an action that opens the
 * system downloads list.
 */
package com.elberex.core.view

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import com.elberex.core.R
import com.elberex.core.SnackBarAction
import com.elberex.core.snackBar
import com.elberex.core.string
import com.google.android.material.snackbar.Snackbar

class FileDownloadedSnackBar {

    companion object {

        /**
         * Defined on the companion, so callers write FileDownloadedSnackBar(view) to get the
         * Snackbar.
         */
        operator fun invoke(view: View): Snackbar {

            return view.snackBar(
                string(view.context, R.string.common_document_saved_to_downloads_text),
                SnackBarAction(string(view.context, R.string.common_go_to_link_button)) {
                    view.context.startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS))
                }
            )

        }
    }

}
