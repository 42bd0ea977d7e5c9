package com.elberex.core.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import com.elberex.core.R
import com.elberex.core.enableMultilineTitle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

/**
 * Asks before a download or a long load over a metered (mobile) connection: the title says what
 * it may cost, Continue runs the listener, Cancel only closes.
 */
class NetworkDialogWrapper @Inject constructor() {

    fun showNetworkDialog(ctx: Context, @StringRes titleId: Int, listener: DialogInterface.OnClickListener) {
        MaterialAlertDialogBuilder(ctx)
            .setTitle(titleId)
            .setPositiveButton(R.string.network_dialog_continue_button, listener)
            .setNegativeButton(R.string.network_dialog_cancel_button) { dialog, _ -> dialog.dismiss() }
            .show()
            .enableMultilineTitle()
    }
}
