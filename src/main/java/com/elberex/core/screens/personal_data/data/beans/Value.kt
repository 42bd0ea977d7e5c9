package com.elberex.core.screens.personal_data.data.beans

/**
 * A question's answer as it is sent: text, the chosen option's value, a date or a file's uri;
 * null while unanswered.
 */
open class Value {
    var value: String? = null
}
