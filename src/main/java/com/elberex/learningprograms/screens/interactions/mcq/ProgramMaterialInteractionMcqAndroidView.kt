/*
 * Shows an MCQ interaction on top of the shared certification question view, and adds result
 * dialogs, a toolbar exit icon and a relabelled finish button. Each dialog is inflated fresh on
 * every call and cannot be cancelled. Its only way out is the continue_training view, which calls
 * requestFinish and then dismisses the dialog. Progress status is turned off for this screen.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.ToolbarView
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.core.bind
import com.elberex.core.quantityString
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.core.string
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class ProgramMaterialInteractionMcqAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<ProgramMaterialInteractionMcqAndroidView,
        ProgramMaterialInteractionMcqPresenter>(imageHelper), QuestionListener, View.OnClickListener {

    private val toolbarView: ToolbarView by bind(R.id.toolbar)

    /**
     * scores both picks the plural form and fills the text. For example, 1 and 5 can select
     * different plural strings, each showing its own number.
     */
    fun showPointsDialog(scores: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_hurray, null, false)
        val dialog = MaterialAlertDialogBuilder(context)
                .setView(view)
                .setCancelable(false)
                .show()
        val scoresText = view.findViewById<TextView>(R.id.scores_text)
        scoresText.text = context.quantityString(
            R.plurals.learn_passing_interactive_first_try_text,
            scores,
            scores
        )
        // The dialog is non-cancellable, so this listener is the only path that finishes the
        // screen.
        view.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            requestFinish()
            dialog.dismiss()
        }
    }

    fun showIncorrectPopup(fromMenu: Boolean) {
        // fromMenu only chooses the layout. Both layouts need a view with id continue_training,
        // because the click listener below is set on it without a null check.
        val view = LayoutInflater.from(context).inflate(if (fromMenu) R.layout.dialog_incorrect_answer_menu else R.layout.dialog_incorrect_answer, null, false)
        val dialog = MaterialAlertDialogBuilder(context)
            .setView(view)
            .setCancelable(false)
            .show()

        view.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            requestFinish()
            dialog.dismiss()
        }
    }

    fun showExitButton() {
        // Puts a close icon in the toolbar. hideExitButton removes it again.
        toolbarView.setIconDrawable(R.drawable.ic_close)
    }

    fun hideExitButton() {
        toolbarView.clearIconDrawable()
    }

    override fun showFinishButton() {
        super.showFinishButton()
        // Relabels the finish button with the shared continue text after the base class has shown
        // it.
        checkLayout.finishButton.text(context.string(R.string.common_continue_button))
    }

    override fun isProgressStatusVisible(): Boolean = false
}
