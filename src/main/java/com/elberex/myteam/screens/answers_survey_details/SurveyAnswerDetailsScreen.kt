/*
 * Declares the survey answer details screen, typing it with its router and SurveyAnswerDetailsArg
 * and handing it a presenter, view and interactor, each fetched from the application's assembly
 * when the screen is constructed.
 */
package com.elberex.myteam.screens.answers_survey_details

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * Turns the action bar off for this screen.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class SurveyAnswerDetailsScreen : Screen<MyTeamAndroidRouter, SurveyAnswersDetailsPresenter, SurveyAnswersDetailsView, SurveyAnswersDetailsInteractor, SurveyAnswerDetailsArg>(
        BaseApp.getApplication().assembly.getInstance(SurveyAnswersDetailsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(SurveyAnswersDetailsView::class.java),
        BaseApp.getApplication().assembly.getInstance(SurveyAnswersDetailsInteractor::class.java))
