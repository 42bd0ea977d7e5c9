/*
 * Builds the tags screen from a presenter, view and interactor taken from the application
 * assembly, using the learning-programs router and TagsArgument.
 */
package com.elberex.learningprograms.screens.tags

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.screens.Screen

class LearnProgramTagsScreen :
    Screen<LearningProgramsRouter, TagsPresenter, TagsView, LearningProgramsInteractor, TagsArgument>(
        BaseApp.getApplication().assembly.getInstance(TagsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(TagsView::class.java),
        BaseApp.getApplication().assembly.getInstance(LearningProgramsInteractor::class.java)
    )
