/*
 * Screen for reviewing a finished test's answers: it reuses the certification question view but
 * has no finish button and no progress status.
 */
package com.elberex.attestation.screens.tests.answers

import android.view.View
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.image.ImageHelper
import javax.inject.Inject

class TestAnswersAndroidView @Inject constructor(imageHelper: ImageHelper) :
    CertificationAndroidView<TestAnswersAndroidView, TestAnswersPresenter>(imageHelper),
    View.OnClickListener {

    override fun showFinishButton() {
    }

    override fun isProgressStatusVisible(): Boolean = false

    override fun bindView(view: View) {
        super.bindView(view)
        // Runs after super.bindView so the hide applies to the layout the base view has just
        // bound.
        checkLayout.finishButton.hide()
    }
}
