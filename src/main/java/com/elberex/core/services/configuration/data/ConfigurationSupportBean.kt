package com.elberex.core.services.configuration.data

import java.io.Serializable

/**
 * The company's support contacts; any of them may be missing. timeDelay is the time, in minutes,
 * in which support promises to answer a message.
 */
class ConfigurationSupportBean(
    val phone: String?,
    val mail: String?,
    val faq: String?,
    val telegram: String?,
    val intercomKey: String?,
    val intercomAppId: String?,
    val timeDelay: Int?
) : Serializable
