/*
 * Wires the personal-data presenter, view and interactor into one injectable screen whose options
 * enable lockNavigationDrawer. Activity results reach it through OnActivityResultListener and go
 * straight on to the view.
 */
package com.elberex.core.screens.personal_data

import android.content.Intent

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.OnActivityResultListener
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class PersonalDataScreen @Inject constructor(
    presenter: PersonalDataPresenter,
    view: PersonalDataView,
    interactor: PersonalDataInteractor
) : Screen<BaseRouter, PersonalDataPresenter, PersonalDataView, PersonalDataInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
), OnActivityResultListener, ContentScreen {
    /**
     * Arguments are forwarded as received, including a null intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        view.onActivityResult(requestCode, resultCode, data)
    }

}
