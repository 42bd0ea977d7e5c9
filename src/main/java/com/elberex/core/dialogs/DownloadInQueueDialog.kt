/*
 * Shows a Material alert about material waiting in the download queue, with download-now, remove
 * and close buttons. Three overloads chain: default resource texts lead to resource ids, which
 * lead to resolved strings. Only the last one builds, shows and returns the dialog; the other two
 * discard it. Each button dismisses the dialog and then forwards the DialogInterface `which`
 * value. That value matches the companion constants because they are defined as those same button
 * ids.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R
import com.elberex.core.string
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DownloadInQueueDialog {

    companion object {
        /**
         * These equal the ids the dialog passes as `which`, so callers can compare the callback
         * value against them directly.
         */
        const val ON_DOWNLOAD_NOW_CLICK = DialogInterface.BUTTON_POSITIVE
        const val ON_REMOVE_CLICK = DialogInterface.BUTTON_NEGATIVE
        const val ON_CANCEL_CLICK = DialogInterface.BUTTON_NEUTRAL

        operator fun invoke(
            context: Context,
            onClickListener: (type: Int) -> Unit
        ) {
            // Uses the standard queue title and hint texts.
            invoke(
                context = context,
                title = R.string.common_material_in_download_queue_title,
                message = R.string.common_material_in_download_queue_hint,
                onClickListener = onClickListener
            )
        }

        operator fun invoke(
            context: Context,
            @StringRes title: Int,
            @StringRes message: Int,
            onClickListener: (type: Int) -> Unit
        ) {
            // Resolves both resource ids to strings before delegating to the overload that builds
            // the dialog.
            invoke(
                context,
                context.string(title),
                context.string(message),
                onClickListener
            )
        }

        operator fun invoke(
            context: Context,
            title: String,
            message: String,
            onClickListener: (type: Int) -> Unit
        ): AlertDialog {

            val dialogBuilder = MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)

                .setPositiveButton(R.string.common_download_this_first_button) { dial, which ->
                    dial.dismiss()
                    // `which` is BUTTON_POSITIVE here, so the caller receives
                    // ON_DOWNLOAD_NOW_CLICK.
                    onClickListener(which)
                }

                .setNegativeButton(context.string(R.string.common_donot_download_this_material_button)) { dial, which ->
                    dial.dismiss()
                    onClickListener(which)
                }

                .setNeutralButton(context.string(R.string.common_close_button)) { dial, which ->
                    dial.dismiss()
                    onClickListener(which)
                }

            return dialogBuilder.show()

        }
    }
}
