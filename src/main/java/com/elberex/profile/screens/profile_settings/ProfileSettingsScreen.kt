/*
 * Binds an injected ProfileSettingsPresenter, ProfileSettingsView and ProfileSettingsInteractor
 * into a Screen typed with ProfileAndroidRouter and plain ScreenArguments, and implements
 * ContentScreen and OnActivityResultListener so activity results reach the view.
 */
package com.elberex.profile.screens.profile_settings

import android.content.Intent

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.OnActivityResultListener

import javax.inject.Inject

class ProfileSettingsScreen @Inject constructor(
        presenter: ProfileSettingsPresenter,
        view: ProfileSettingsView,
        interactor: ProfileSettingsInteractor
) : Screen<
        ProfileAndroidRouter,
        ProfileSettingsPresenter,
        ProfileSettingsView,
        ProfileSettingsInteractor,
        ScreenArguments >(presenter, view, interactor), OnActivityResultListener, ContentScreen {

    /**
     * Every result goes to the view unchanged, with no filtering by request or result code here,
     * and data may be null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        view.onActivityResult(requestCode, resultCode, data)
    }
}
