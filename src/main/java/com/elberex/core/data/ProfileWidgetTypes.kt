/*
 * Integer codes that identify kinds of profile widget.
 */
package com.elberex.core.data

class ProfileWidgetTypes {

    companion object {

        const val TYPE_RATING = 0

        const val TYPE_CONTINUE = 1

        const val TYPE_MY_TEAM = 2

        /**
         * No constant uses 3, so the codes jump from 2 to 4.
         */
        const val TYPE_TESTS = 4

        const val TYPE_SURVEY = 5

        const val TYPE_MONTH_FOCUS = 6

        const val TYPE_RESULTS = 7

        const val TYPE_DISCOVER = 8

        const val TYPE_SHOP = 9

        const val TYPE_OFFLINE = 10

        const val TYPE_PERSONAL_DATA = 11

        const val TYPE_KPI = 12

        const val TYPE_REWARDS = 13

        const val TYPE_LAST_ACTIVITY_PROFILE = 14

        const val TYPE_LEARNING_PROGRAM = 15

        const val TYPE_FAVORITES = 16

        const val TYPE_DEADLINE_CONTENT = 17


        /**
         * Sync sits apart at 99, outside the 0 to 17 run of the other codes.
         */
        const val TYPE_SYNC = 99

    }

}
