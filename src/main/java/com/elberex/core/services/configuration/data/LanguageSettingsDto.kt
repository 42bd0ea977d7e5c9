/*
 * Interface and source language codes with optional code and entry lists.
 */
package com.elberex.core.services.configuration.data

import java.io.Serializable

class LanguageSettingsDto(
    val uiLang: String?,
    val sourceLang: String?,
    val langList: List<String>?,
    val languages: List<LanguageDto>?,
) : Serializable
