/*
 * Builds the lock-screen countdown items from a number of remaining seconds. getTimeComponents
 * splits the seconds into day, hour, minute and second values through getTimeSteps, keeps only the
 * units that step selects, and turns each kept unit into a ComponentData with its type id, numeric
 * value and a localized subtitle from the string provider.
 */
package com.elberex.authorization.screens.login_lock

import com.elberex.authorization.AuthStringProivder
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.screens.types.base.interactor.Interactor

class LoginLockInteractor : Interactor() {
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(AuthStringProivder::class.java)

    /**
     * Splits a count of seconds into calendar units and keeps three of them at most. For example,
     * 3725 gives days 0, hours 1, minutes 2 and seconds 5, so only the day is dropped. 90061 gives
     * 1 of each unit, so the seconds are dropped. Minutes and seconds are always kept when days
     * and hours are both zero, even if minutes is 0.
     */
    private fun getTimeSteps(time: Int): Map<Int, Int> {
        val seconds = time % 60
        val minutes = time / 60 % 60
        val hours = time / 60 / 60 % 24
        val days = time / 60 / 60 / 24

        var steps: List<Pair<Int, Int>> = listOf(
            TypeDay to days,
            TypeHour to hours,
            TypeMinute to minutes,
            TypeSecond to seconds
        )

        // Without days drop the leading zero units, otherwise drop the seconds
        if (days == 0) {
            if (hours == 0) steps = steps.drop(2)
            else steps = steps.drop(1)
        } else steps = steps.dropLast(1)

        // The map is only used for lookups; the display order comes from TypeSteps in
        // getTimeComponents.
        return steps.toMap()
    }

    /**
     * Any type outside the four constants yields an empty subtitle.
     */
    fun getSubtitleForType(type: Int, value: Int): String {
        return when (type) {
            TypeDay -> stringProvider.getDaysSubtitleText(value)
            TypeHour -> stringProvider.getHoursSubtitleText(value)
            TypeMinute -> stringProvider.getMinutesSubtitleText(value)
            TypeSecond -> stringProvider.getSecondsSubtitleText(value)
            else -> ""
        }
    }

    fun getTimeComponents(seconds: Int): List<ComponentData> {
        val timeSteps = getTimeSteps(seconds)

        return mutableListOf<ComponentData?>().apply {
            // Walking TypeSteps fixes the order as day, hour, minute, second. Units that
            // getTimeSteps dropped map to null and are filtered out below.
            TypeSteps.forEach { type ->
                this += timeSteps[type]?.let { valueForType ->
                    ComponentData {
                        +TypeIdComponent(typeId = type)
                        +PointsComponent(points = valueForType)
                        +DescriptionComponent(description = getSubtitleForType(type, valueForType))
                    }
                }
            }
        }.filterNotNull()
    }

    companion object {
        /**
         * These are distinct values that serve both as map keys and as the typeId stored in each
         * component.
         */
        const val TypeDay = 0b1
        const val TypeHour = 0b10
        const val TypeMinute = 0b11
        const val TypeSecond = 0b100

        val TypeSteps = arrayOf(TypeDay, TypeHour, TypeMinute, TypeSecond)
    }
}
