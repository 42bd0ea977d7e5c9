/*
 * Typed shape for the materials module's default settings, of which only the tests map is read.
 */
package com.elberex.learningprograms.services

import com.elberex.core.data.common.CustomTestSettings

class ProgramModuleTestSettingsDto(
    val tests: CustomTestSettings
)
