/*
 * Shows a Material alert warning that online use needs a good connection, and reports the pressed
 * button to the caller as one of the companion constants. When a size is given, there are three
 * buttons: open online, download with the readable size appended, and cancel in the neutral slot.
 * Without a size there is no download choice, and cancel takes the negative slot. Each button
 * dismisses the dialog before calling back, and the dialog is shown at once and returned with a
 * multiline title.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R
import com.elberex.core.enableMultilineTitle
import com.elberex.core.string
import com.elberex.core.utils.FileSizeUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ConnectionStabilityWarningDialog {
    companion object {
        /**
         * The values equal DialogInterface button ids, but callbacks pass these constants
         * explicitly, so ON_CANCEL_CLICK is reported even when cancel sits in the negative slot.
         */
        const val ON_OPEN_CLICK = DialogInterface.BUTTON_POSITIVE
        const val ON_DOWNLOAD_CLICK = DialogInterface.BUTTON_NEGATIVE
        const val ON_CANCEL_CLICK = DialogInterface.BUTTON_NEUTRAL

        /**
         * Passes a null size, which gives the two-button variant.
         */
        operator fun invoke(
            context: Context,
            onClickListener: (type: Int) -> Unit
        ) = invoke(
            context = context,
            sizeBytes = null,
            onClickListener = onClickListener
        )

        operator fun invoke(
            context: Context,
            sizeBytes: Long?,
            onClickListener: (type: Int) -> Unit
        ): AlertDialog {
            val dialogBuilder = MaterialAlertDialogBuilder(context)
                .setTitle(R.string.common_to_pass_online_you_need_good_internet_text)
                .setMessage(R.string.common_to_pass_offline_download_material_text)

            dialogBuilder.setPositiveButton(R.string.common_open_online_button) { dial, _ ->
                dial.dismiss()
                onClickListener(ON_OPEN_CLICK)
            }
            if (sizeBytes != null) {
                // The label is the download text, a space, then the formatted size of sizeBytes.
                dialogBuilder.setNegativeButton("""${context.string(R.string.common_download_first_no_file_size_button)} ${FileSizeUtils.readableFileSize(sizeBytes)}""") { dial, _ ->
                    dial.dismiss()
                    onClickListener(ON_DOWNLOAD_CLICK)
                }
                dialogBuilder.setNeutralButton(context.string(R.string.common_cancel_button)) { dial, _ ->
                    dial.dismiss()
                    onClickListener(ON_CANCEL_CLICK)
                }
            } else {
                dialogBuilder.setNegativeButton(context.string(R.string.common_cancel_button)) { dial, _ ->
                    dial.dismiss()
                    onClickListener(ON_CANCEL_CLICK)
                }
            }

            return dialogBuilder.show().enableMultilineTitle()
        }
    }
}
