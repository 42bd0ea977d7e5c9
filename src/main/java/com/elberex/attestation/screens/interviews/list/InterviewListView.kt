package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.R
import com.elberex.attestation.screens.common.list.AttestationListView

/**
 * The surveys tab: the shared evaluations list filled by InterviewListInteractor.
 */
class InterviewListView : AttestationListView() {

    /** The tab's title in the evaluations pager. */
    override fun getTitle(): String? = context?.getString(R.string.tests_interview_tab)
}
