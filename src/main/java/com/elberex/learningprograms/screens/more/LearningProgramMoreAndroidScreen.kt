/*
 * Builds the "more" learning programs screen by pulling its presenter, Android view and the shared
 * learning-programs interactor from the application assembly. It is typed with the module router
 * and this screen's argument class.
 */
package com.elberex.learningprograms.screens.more

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.screens.Screen

class LearningProgramMoreAndroidScreen() : Screen<LearningProgramsRouter,
        LearningProgramMorePresenter,
        LearningProgramMoreAndroidView,
        LearningProgramsInteractor,
        LearningProgramMoreScreenArguments>(
    BaseApp.application.assembly.getInstance(LearningProgramMorePresenter::class.java),
    BaseApp.application.assembly.getInstance(LearningProgramMoreAndroidView::class.java),
    BaseApp.application.assembly.getInstance(LearningProgramsInteractor::class.java)
)
