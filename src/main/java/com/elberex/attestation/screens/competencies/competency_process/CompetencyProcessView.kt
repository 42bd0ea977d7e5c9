/*
 * Adds an error notice to the shared certification view. showError shows a long notifier message
 * on the root with the no-internet text, and the presenter uses it for failed, empty or missing
 * question loads.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.R
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.Notifier
import com.elberex.core.view.image.ImageHelper

internal class CompetencyProcessView: CertificationAndroidView<CompetencyProcessView, CompetencyProcessPresenter>
    (BaseApp.getApplication().getAssembly().getInstance(ImageHelper::class.java)) {

    fun showError() {
        Notifier.notify(root,
                R.string.common_no_internet_error_text,
                Notifier.Length.LONG)
    }
}
