/*
 * Builds and at once shows a progress dialog with a title, an inflated layout holding a text label
 * and a progress bar, and one cancel button. Callers invoke it on the class name with a cancel
 * callback and get back the shown AlertDialog.
 */
package com.elberex.tasks.screens.process

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.string
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DownloadDialog {

    companion object {

        operator fun invoke(context: Context, onCancelClick: () -> Unit): AlertDialog {

            val alert: AlertDialog
            val dialogView = View.inflate(context, R.layout.dialog_download, null)
            val uploadText = dialogView.findViewById<TextView>(R.id.upload_text)
            val uploadProgress = dialogView.findViewById<ProgressBar>(R.id.upload_progress)

            val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.common_sending_title)
                    .setView(dialogView)
                    .setCancelable(false)
                    .setNegativeButton(
                            context.string(R.string.common_cancel_button)
                    ) { dialog: DialogInterface, _: Int ->
                        onCancelClick()
                        dialog.dismiss()
                        // Resets the label and the bar after the caller's callback has run and the
                        // dialog is dismissed.
                        uploadText.text = ""
                        uploadProgress.progress = 0
                    }

            alert = builder.show()

            return alert;
        }

    }

}
