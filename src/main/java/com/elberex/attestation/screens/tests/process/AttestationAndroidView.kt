/*
 * Attestation question view built on the certification view. When its visibility switches to open,
 * it re-sets the text of the focused field. It also offers a dialog for a failed answer load,
 * which either retries through the presenter or cancels through a callback.
 */
package com.elberex.attestation.screens.tests.process

import android.content.DialogInterface
import android.widget.EditText
import com.elberex.attestation.R
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.image.ImageHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import kotlin.math.min

class AttestationAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<AttestationAndroidView, AttestationPresenter>(imageHelper) {



    override fun onVisibilityChanged(isOpen: Boolean) {
        super.onVisibilityChanged(isOpen)
        if (isOpen) {
            // Posted to the root so the work runs on a later pass of the main thread queue, after
            // the visibility change has been handled.
            root.post {
                val view = activity.currentFocus
                if (view is EditText) {
                    // Re-set the focused field's text, keeping the cursor within bounds
                    val cursorPosition = view.selectionStart
                    view.setText(view.text)

                    view.setSelection(min(cursorPosition, view.length()))
                }
            }
        }
    }

    /**
     * Both buttons dismiss the dialog first; retry reloads the test through the presenter, while
     * cancel runs callback, which defaults to AttestationAndroidViewShowLoadAnswersErrorClosure.
     */
    fun showLoadAnswersError(callback: () -> Unit = AttestationAndroidViewShowLoadAnswersErrorClosure) {
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.common_some_data_not_load_alert_text)
            .setPositiveButton(R.string.auth_alert_msg_try_again) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                presenter.reloadTest()
            }
            .setNegativeButton(R.string.common_cancel_btn) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                callback()
            }
            .show()
    }

}
