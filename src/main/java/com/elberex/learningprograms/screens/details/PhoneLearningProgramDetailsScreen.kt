/*
 * Phone form of the details screen, with the action bar disabled and its view resolved from the
 * application assembly as a PhoneLearningProgramDetailsView at construction.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED
)
class PhoneLearningProgramDetailsScreen :
    LearningProgramDetailsScreen<PhoneLearningProgramDetailsView>(
        BaseApp.getApplication().assembly.getInstance(PhoneLearningProgramDetailsView::class.java)
    )
