/*
 * Question view for the answers review: after binding it hides the finish button, overrides
 * showFinishButton with a no-op so the button stays hidden, and hides the progress status.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import android.view.View
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.view.image.ImageHelper

internal class CompetenciesAnswersGridView :
        CertificationAndroidView<CompetenciesAnswersGridView,
                CompetenciesAnswersGridPresenter>(BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)) {

    override fun bindView(view: View) {
        super.bindView(view)
        checkLayout.finishButton.hide()
    }

    override fun showFinishButton() {}
    override fun isProgressStatusVisible(): Boolean = false
}
