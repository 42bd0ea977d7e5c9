/*
 * Holds the integer codes for the reminder types this package handles. It also maps the three "can
 * improve" statistics types, defined by the feature handlers, to readable names.
 */
package com.elberex.reminder.constants

import com.elberex.attestation.support_services.AttestationReminderHandler
import com.elberex.discover.support_services.DiscoverReminderHandlers
import com.elberex.learningprograms.support_services.LearningProgramReminderHandlers

@Suppress("unused", "MemberVisibilityCanBePrivate")
object ReminderTypes {

    const val TYPE_NOT_USING_APP: Int = 2210

    const val TYPE_CHECK_NOTIFICATION_CONFIG = 2200

    const val TYPE_FULL_SYNC = 2201

    private const val NAME_UNKNOWN = "Unknown"

    /**
     * Only the three handler types have names; any other code, including 2200, 2201 and 2210 from
     * this object, returns "Unknown".
     */
    fun getTypeNameFrom(eventType: Int): String {
        return when (eventType) {
            DiscoverReminderHandlers.TYPE_MATERIAL_CAN_IMPROVE -> "can_improve_material_statistics"
            AttestationReminderHandler.TYPE_TEST_CAN_IMPROVE -> "can_improve_test_statistics"
            LearningProgramReminderHandlers.TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE -> "can_improve_lp_statistics"
            else -> NAME_UNKNOWN
        }
    }

}
