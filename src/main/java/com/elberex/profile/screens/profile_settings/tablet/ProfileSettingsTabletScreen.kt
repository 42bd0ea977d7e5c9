/*
 * Builds the tablet profile settings screen as two panes, with profile settings on the left and
 * downloads on the right. Its presenter, view and interactor are fetched from the application's
 * assembly as the screen is constructed.
 */
package com.elberex.profile.screens.profile_settings.tablet

import com.elberex.core.app.BaseApp
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.screens.downloads.DownloadsAndroidScreen
import com.elberex.profile.screens.profile_settings.ProfileSettingsScreen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.types.base.interactor.Interactor

/**
 * All three constructor arguments are resolved before the object exists, so the assembly must
 * already supply each of these types.
 */
class ProfileSettingsTabletScreen : DualPaneScreen<ProfileAndroidRouter, ProfileSettingsTabletPresenter, ProfileSettingsTabletView, Interactor, ScreenArguments>(
    BaseApp.getApplication().getAssembly().getInstance(ProfileSettingsTabletPresenter::class.java),
    BaseApp.getApplication().getAssembly().getInstance(ProfileSettingsTabletView::class.java),
    BaseApp.getApplication().getAssembly().getInstance(Interactor::class.java)
) {

    override fun getLeftScreenClass() = ProfileSettingsScreen::class.java

    override fun getRightScreenClass() = DownloadsAndroidScreen::class.java
}
