/*
 * Wires the password-editing presenter, view and interactor into one screen under the profile
 * router, with the three parts supplied through the injected constructor. The screen option sets
 * lockNavigationDrawer to ENABLED.
 */
package com.elberex.profile.screens.edit

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class ProfileEditPhoneScreen @Inject constructor(presenter: EditPasswordPresenter, view: EditPasswordAndroidView,
                                                 interactor: EditPasswordInteractor):
Screen<ProfileAndroidRouter,EditPasswordPresenter, EditPasswordAndroidView, EditPasswordInteractor, ScreenArguments>(presenter,view,interactor), ContentScreen {
}
