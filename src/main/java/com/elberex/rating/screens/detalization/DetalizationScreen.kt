package com.elberex.rating.screens.detalization

import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.Screen

import javax.inject.Inject

/**
 * A user's rating card: place, points, badges and the KPI and materials groups.
 */
class DetalizationScreen @Inject constructor(
    presenter: DetalizationPresenter,
    view: DetalizationView,
    interactor: DetalizationInteractor
) : Screen<RatingAndroidRouter, DetalizationPresenter, DetalizationView, DetalizationInteractor, DetalizationArguments>(
    presenter, view, interactor
)
