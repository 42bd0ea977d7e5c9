package com.elberex.results.screens.survey_scores

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.attestation_common.AttestationArguments
import com.elberex.screens.Screen

import javax.inject.Inject

/**
 * The result of a survey from the results list.
 */
class SurveyScoresScreen @Inject constructor(
    presenter: SurveyScoresPresenter,
    view: SurveyScoresAndroidView,
    interactor: SurveyScoresInteractor
) : Screen<ResultsAndroidRouter, SurveyScoresPresenter, SurveyScoresAndroidView, SurveyScoresInteractor, AttestationArguments>(
    presenter, view, interactor
)
