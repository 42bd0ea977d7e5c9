/*
 * Declares the learning-program SCORM screen with its action bar disabled. It wires in
 * ProgramScormPresenter together with the SCORM view and interactor, all three taken from the
 * application assembly each time a screen instance is constructed.
 */
package com.elberex.learningprograms.screens.scorm

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.presentation.scorm.ScormAndroidView
import com.elberex.core.screens.presentation.scorm.ScormInteractor
import com.elberex.core.screens.presentation.scorm.ScormScreen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class ProgramScormScreen : ScormScreen(
    BaseApp.getApplication().assembly.getInstance(ProgramScormPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(ScormAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(ScormInteractor::class.java)
)
