package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.R
import com.elberex.attestation.screens.common.list.AttestationListView

/**
 * The tests tab: the shared evaluations list filled by TestListInteractor.
 */
class TestListView : AttestationListView() {

    /** The tab's title in the evaluations pager. */
    override fun getTitle(): String? = context?.getString(R.string.tests_test_tab)
}
