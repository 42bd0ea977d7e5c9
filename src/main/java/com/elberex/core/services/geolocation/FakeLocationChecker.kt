package com.elberex.core.services.geolocation

import android.provider.Settings
import com.elberex.core.app.BaseApp

/**
 * Tells whether the device lets apps feed it made-up locations (the developer option for mock
 * locations), in which case a reported place cannot be trusted.
 */
class FakeLocationChecker {

    @Suppress("DEPRECATION")
    val isFromMockProvider: Boolean
        get() = Settings.Secure.getString(
            BaseApp.getApplication().contentResolver,
            Settings.Secure.ALLOW_MOCK_LOCATION
        ) == "1"
}
