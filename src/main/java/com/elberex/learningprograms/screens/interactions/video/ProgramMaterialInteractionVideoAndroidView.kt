/*
 * Shows the dialog that appears once the interaction video has finished; the presenter calls it
 * after saving statistics. The dialog is inflated from a layout and cannot be cancelled. On
 * tablets its window width is capped. Its continue button notifies the presenter and then closes
 * the dialog.
 */
package com.elberex.learningprograms.screens.interactions.video

import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.learning_programs.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class ProgramMaterialInteractionVideoAndroidView
@Inject constructor(
    @IsTablet val isTablet: Boolean
) : ExoPlayerVideoView<
        ProgramMaterialInteractionVideoAndroidView,
        ProgramMaterialInteractionVideoPresenter>() {

    fun showVideoEndDialog() {

        val dialog = MaterialAlertDialogBuilder(context)
        val dialogView = View.inflate(context, R.layout.dialog_interaction_video_end, null)
        dialog.setView(dialogView).setCancelable(false)
        val alertDialog: AlertDialog = dialog.show()
        // Resizing happens after show(), so the dialog's window already exists; phones keep the
        // default width.
        if (isTablet) {
            resizeDialog(alertDialog)
        }
        dialogView.findViewById<TextView>(R.id.title).text = title
        // The presenter is notified before dismissing; its onDialogContinueClick navigates back.
        dialogView.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            presenter.onDialogContinueClick()
            alertDialog.dismiss()
        }
    }

    private fun resizeDialog(dialog: Dialog) {
        val dialogWindowParams = WindowManager.LayoutParams()
        // Width is the smaller of the screen width and the dialog_alert dimension; e.g. a 1200 px
        // screen and an 800 px dimension give 800, while a 600 px screen gives 600.
        val maxWidth = context.resources.displayMetrics.widthPixels
        val alertMaxWidth = context.resources.getDimensionPixelSize(
            com.elberex.learning_programs.R.dimen.dialog_alert
        )
        val width = Math.min(maxWidth, alertMaxWidth)

        // If the dialog has no window, nothing is changed.
        dialog.window?.let {
            val layoutParams = dialogWindowParams.apply {
                // Copying the current attributes keeps every other window setting; only the width
                // is overridden.
                copyFrom(it.attributes)
                this.width = width
            }

            it.attributes = layoutParams
        }
    }
}
