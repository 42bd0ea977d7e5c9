package com.elberex.core.screens.profile

/**
 * Opens screens of the profile module from other modules; the app says how.
 */
interface ProfileModuleLauncher {
    fun startProfile()
    fun startFavoriteScreen()
    fun startDownloadsScreen()
}
