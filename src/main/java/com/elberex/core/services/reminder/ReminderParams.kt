package com.elberex.core.services.reminder

/**
 * What a module reminder notification shows (title) and opens (url, a deeplink).
 */
class ReminderParams(name: String?, deepLink: String?) {
    val title: String? = name
    val url: String? = deepLink
}
