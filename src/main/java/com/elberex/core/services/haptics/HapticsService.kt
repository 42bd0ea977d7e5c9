package com.elberex.core.services.haptics

import android.view.HapticFeedbackConstants
import android.view.View
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Gives a short vibration on taps when the user switched haptics on in the profile settings.
 */
@Singleton
class HapticsService @Inject constructor(private val store: KeyValueStore) {

    fun trigger(view: View) {
        if (store.getBoolean(SETTING_HAPTICS)) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }
    }

    companion object {
        const val SETTING_HAPTICS = "haptics"
    }
}
