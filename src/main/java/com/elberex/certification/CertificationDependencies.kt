package com.elberex.certification

import com.elberex.certification.screens.questions.base.CountdownTimeController
import com.elberex.certification.screens.questions.base.ScreenLeaveStrictModeHandler
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer

/**
 * Bindings of the question screens: each test screen gets its own countdown and strict-mode handler.
 */
class CertificationDependencies : DependencyContainer {

    @Provides
    fun provideTimeController(controller: CountdownTimeController): TimeController = controller

    @Provides
    fun provideStrictModeHandler(handler: ScreenLeaveStrictModeHandler): StrictModeHandler = handler
}
