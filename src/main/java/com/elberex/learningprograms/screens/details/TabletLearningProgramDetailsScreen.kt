/*
 * Defines the tablet details screen with the action bar disabled; its view is fetched from the
 * application's dependency assembly when the screen is constructed.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class TabletLearningProgramDetailsScreen :
    LearningProgramDetailsScreen<TabletLearningProgramDetailsView>(
        BaseApp.application.assembly.getInstance(TabletLearningProgramDetailsView::class.java)
    )
