/*
 * Reuses the certification question view to show a learning-program material test's answers, with
 * the finish button and progress status suppressed.
 */
package com.elberex.learningprograms.screens.test.answers

import android.view.View
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.image.ImageHelper
import javax.inject.Inject

class LearningProgramsMaterialTestAnswersAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<LearningProgramsMaterialTestAnswersAndroidView, LearningProgramsMaterialTestAnswersPresenter>(
    imageHelper
) {

    override fun bindView(view: View) {
        super.bindView(view)
        // Hidden once after the base binding; the empty showFinishButton override keeps it from
        // being shown again through that method.
        checkLayout.finishButton.hide()
    }

    override fun showFinishButton() = Unit

    override fun isProgressStatusVisible(): Boolean = false
}
