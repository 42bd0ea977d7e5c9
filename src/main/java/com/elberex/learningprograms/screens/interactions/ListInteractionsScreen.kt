/*
 * Assembles the interaction list screen from its injected presenter, view and interactor, typed to
 * the learning programs router and the list arguments, and marks it with IsTransparentScreen.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.IsTransparentScreen
import javax.inject.Inject

@IsTransparentScreen
class ListInteractionsScreen @Inject constructor(
        presenter: ListInteractionsPresenter,
        view: ListInteractionsAndroidView,
        interactor: ListInteractionsInteractor
) : Screen<LearningProgramsRouter, ListInteractionsPresenter, ListInteractionsAndroidView,
        ListInteractionsInteractor, ListInteractionsScreenArguments>(presenter, view, interactor)
