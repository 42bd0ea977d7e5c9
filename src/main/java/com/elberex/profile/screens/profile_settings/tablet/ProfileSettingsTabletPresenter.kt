package com.elberex.profile.screens.profile_settings.tablet

import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

/**
 * The tablet settings screen only holds its two panes; each pane has its own presenter.
 */
class ProfileSettingsTabletPresenter @Inject constructor() :
    DualPanePresenter<ProfileAndroidRouter, ProfileSettingsTabletView, Interactor, ScreenArguments>()
