package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.screens.common.list.AttestationListView

/**
 * The tests tab: the shared evaluations list filled by TestListInteractor.
 */
class TestListView : AttestationListView()
