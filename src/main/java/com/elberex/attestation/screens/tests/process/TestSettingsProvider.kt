/*
 * Builds the test settings used by attestation tests, once, at construction. It starts from fixed
 * defaults made of string resources and constants. If the "evaluations" module configuration has
 * default settings, their tests part is merged over those defaults. The result stays in a public
 * var that callers read and can replace.
 */
package com.elberex.attestation.screens.tests.process

import android.content.Context
import com.elberex.attestation.R
import com.elberex.attestation.data.dto.AttestationTestSettings
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.data.common.TestSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class TestSettingsProvider @Inject constructor(
    manager: ConfigurationManager,
    @AppContext private val context: Context,
) {

    /**
     * The three strings are the congratulation texts for the different score bands.
     * SETTING_SHOW_ANSWERS_ALL falls to the Visible branch in the presenter.
     */
    private val defaultSettings = TestSettings(
        true,
        context.getString(R.string.tests_congratulations_70_percent),
        context.getString(R.string.tests_congratulations_100_percent),
        context.getString(R.string.tests_congratulations_below_70_percent),
        1,
        true,
        CustomTestSettings.SETTING_SHOW_ANSWERS_ALL,
        true,
        true,
        2,
        50,
        true,
        null
    )

    var settings = defaultSettings

    init {
        manager.getSupportModuleConfiguration("evaluations").let {
            // The module's defaultSettings object is written to JSON and read back as
            // AttestationTestSettings, which turns the untyped configuration into the DTO. A
            // missing module or missing defaultSettings leaves the defaults unchanged.
            val moduleSettings = it?.defaultSettings?.let { defaultSettings ->
                BaseApp.getApplication().assembly.getInstance(
                    ModuleSettingsParser::class.java
                ).let { parser ->
                    parser.gson.let { gson ->
                        gson.fromJson(
                            gson.toJson(defaultSettings),
                            AttestationTestSettings::class.java
                        )
                    }
                }
            }
            moduleSettings?.let { settingsDto ->
                settings = settings.merge(TestSettings(settingsDto.tests))
            }
        }
    }
}
