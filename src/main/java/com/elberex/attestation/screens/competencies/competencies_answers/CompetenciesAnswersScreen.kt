/*
 * Assembles the answers screen. The presenter, view and interactor are each fetched from the
 * application assembly when the screen is constructed and passed to Screen, which is typed with
 * the attestation router and the answers arguments; the screen is also marked as a ContentScreen.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * Shown without an action bar.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
internal class CompetenciesAnswersScreen : Screen<AttestationAndroidRouter,
        CompetenciesAnswersGridPresenter,
        CompetenciesAnswersGridView,
        CompetenciesAnswersInteractor,
        CompetenciesAnswersArguments>(BaseApp.getApplication().assembly.getInstance(
        CompetenciesAnswersGridPresenter::class.java
), BaseApp.getApplication().assembly.getInstance(
        CompetenciesAnswersGridView::class.java
), BaseApp.getApplication().assembly.getInstance(
        CompetenciesAnswersInteractor::class.java
)), ContentScreen
