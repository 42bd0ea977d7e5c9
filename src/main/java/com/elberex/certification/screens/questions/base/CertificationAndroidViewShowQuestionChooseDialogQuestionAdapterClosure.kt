/*
 * Handles a tap on a question-chooser entry: only when skipping is allowed does it show the tapped
 * position and close the chooser dialog; otherwise the tap does nothing.
 */
package com.elberex.certification.screens.questions.base

import com.elberex.certification.data.Question

internal class CertificationAndroidViewShowQuestionChooseDialogQuestionAdapterClosure(
    private val canSkipQuestions: Boolean,
    private val view: CertificationAndroidView<*, *>
) : (Question<*>, Int) -> Unit {

    override fun invoke(item: Question<*>, position: Int) {
        if (canSkipQuestions) {
            view.showQuestion(position)
            view.questionChooseDialog?.dismiss()
        }
    }

}
