/*
 * Supplies a HapticsService by asking the application's assembly for an instance each time the
 * closure is invoked.
 */
package com.elberex.certification.screens.questions.base

import com.elberex.core.app.BaseApp
import com.elberex.core.services.haptics.HapticsService

class CertificationAndroidViewSpecialInlinedLazyInjectClosure : () -> HapticsService {
    override fun invoke(): HapticsService = BaseApp.getApplication().assembly.getInstance(
            HapticsService::class.java
    )
}
