package com.elberex.reminder.network

import com.elberex.core.data.api.BaseElberexBean

/**
 * The notification configuration: for each reminder type ("not_using_app", the modules' types) the
 * periods, in hours after the event, with the message to show.
 */
class ReminderResponse : BaseElberexBean<ReminderResponse.Config, Any>() {

    class Config(val config: List<TypeConfig>?)

    class TypeConfig(val type: String?, val reminders: List<Period>?)

    class Period(val hours: Double, val message: String?)
}
