package com.elberex.attestation.screens.interviews.process

import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.image.ImageHelper
import javax.inject.Inject

/**
 * The survey's questions in the views of a test taken question by question.
 */
class InterviewProcessAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<InterviewProcessAndroidView, InterviewProcessPresenter>(imageHelper)
