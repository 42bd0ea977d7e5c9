/*
 * One available language: a required id plus optional locale and name.
 */
package com.elberex.core.services.configuration.data

import java.io.Serializable

class LanguageDto(
    val id: String,
    val locale: String?,
    val name: String?,
) : Serializable
