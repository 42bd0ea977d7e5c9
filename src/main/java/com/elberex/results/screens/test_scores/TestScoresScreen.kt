package com.elberex.results.screens.test_scores

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.attestation_common.AttestationArguments
import com.elberex.screens.Screen

import javax.inject.Inject

/**
 * The result of a test from the results list.
 */
class TestScoresScreen @Inject constructor(
    presenter: TestScoresPresenter,
    view: TestScoresAndroidView,
    interactor: TestScoresInteractor
) : Screen<ResultsAndroidRouter, TestScoresPresenter, TestScoresAndroidView, TestScoresInteractor, AttestationArguments>(
    presenter, view, interactor
)
