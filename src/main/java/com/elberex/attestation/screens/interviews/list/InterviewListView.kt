package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.screens.common.list.AttestationListView

/**
 * The surveys tab: the shared evaluations list filled by InterviewListInteractor.
 */
class InterviewListView : AttestationListView()
