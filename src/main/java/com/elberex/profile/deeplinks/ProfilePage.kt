/*
 * Lists the profile pages a link can select as page or nextPage.
 */
package com.elberex.profile.deeplinks

enum class ProfilePage {
    INFO,
    FAVORITES,
    DOWNLOADS,
    SETTINGS
}
