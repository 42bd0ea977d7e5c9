/*
 * Gives the dual-pane tablet view its title, read from the profile settings string resource
 * through the view's context.
 */
package com.elberex.profile.screens.profile_settings.tablet

import com.elberex.profile.R
import com.elberex.screens.android.screen.dualpane.DualPaneView

class ProfileSettingsTabletView : DualPaneView<ProfileSettingsTabletPresenter>() {

    override fun getTitle(): String = context.getString(R.string.profile_profile_settings_text)
}
