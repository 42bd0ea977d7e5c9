/*
 * Keeps an optional company name and logo, which ConfigurationBean stores as a serialized blob.
 */
package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image

import java.io.Serializable

class ConfigurationCompanyBean(
    var name: String? = null, // Название компании
    var logo: Image? = null // Логотип компании(url логотипа)
) : Serializable
