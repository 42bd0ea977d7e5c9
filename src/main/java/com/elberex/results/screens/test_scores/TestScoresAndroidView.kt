package com.elberex.results.screens.test_scores

import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.screens.details_common.AttestationScoresAndroidView

import javax.inject.Inject

/**
 * The scores screen of a test; the shared details view shows it.
 */
class TestScoresAndroidView @Inject constructor(
    handler: ElberexTimeHandler
) : AttestationScoresAndroidView<TestScoresPresenter>(handler)
