package com.elberex.profile.screens.info

import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * Wires InfoPresenter, InfoView and InfoInteractor into one injectable screen under
 * ProfileAndroidRouter with plain ScreenArguments.
 */
class InfoScreen @Inject constructor(presenter: InfoPresenter, view: InfoView, interactor: InfoInteractor) : Screen<ProfileAndroidRouter, InfoPresenter, InfoView, InfoInteractor, ScreenArguments>(presenter, view, interactor)
