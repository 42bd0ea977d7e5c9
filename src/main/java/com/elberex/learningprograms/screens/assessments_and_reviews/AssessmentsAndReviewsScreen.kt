/*
 * Joins the injected presenter, view and interactor into one screen that has no action bar.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class AssessmentsAndReviewsScreen @Inject constructor(
    presenter: AssessmentsAndReviewsPresenter,
    view: AssessmentsAndReviewsView,
    interactor: AssessmentsAndReviewsInteractor
) : Screen<LearningProgramsRouter,
        AssessmentsAndReviewsPresenter,
        AssessmentsAndReviewsView,
        AssessmentsAndReviewsInteractor,
        AssessmentsAndReviewsScreenArguments>(presenter, view, interactor) {
    /**
     * Hands back-press handling to the presenter, which navigates to the learning program screen,
     * and then returns false.
     */
    override fun canGoBack(): Boolean {
        presenter.back()
        return false
    }
}
