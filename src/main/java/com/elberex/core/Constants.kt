/*
 * Holds shared string keys and numeric limits used across the app, such as storage keys, broadcast
 * action names, logo positions, alpha levels and input limits.
 */
package com.elberex.core

object Constants {
    const val TypeOther = "other"
    const val TypeSelf = "self"
    const val TypeServiceMessage = "service"
    const val STORAGE_VIDEO_FIRST_VIDEO = "is_first_video"
    const val STORAGE_UPDATE_IMAGE = "update_image"
    const val STORAGE_UPDATE_TEXT = "UPDATE_TEXT"
    const val STORAGE_LOCALE_CHANGED = "locale_changed"
    const val LOGO_POS_TOP = "top"
    const val LOGO_POS_CENTER = "center"
    const val UPDATE_MENU = "com.elberex.menu.update"
    const val LOGIN = "com.elberex.login"
    const val LOGOUT = "com.elberex.logout"
    /**
     * Alpha levels on the 0–255 scale: 102 is 40% of 255, 51 is 20%, and 25 is 10% (25.5)
     * truncated to an integer.
     */
    const val AlPHA_40 = 102
    const val ALPHA_20 = 51
    const val ALPHA_10 = 25
    const val PLAYER_SPEED = "player_speed"
    const val IS_ENABLED_HAPTICS = "haptics"
    const val USER_CHANGE_HAPTICS = "user_change_haptics"
    const val TEXT_INPUT_LIMIT = 4000
    const val SEARCH_QUERY_MIN_SYMBOLS = 2
    const val COMPANY_ID_TEMPLATE = "<company_id>"
    const val API_TIMEOUT_DEFAULT = 60
}
