/*
 * Injectable confirmation screen pairing PersonalDataResultPresenter and PersonalDataResultView
 * with the base Interactor type, marked as a ContentScreen and adding no behaviour of its own.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class PersonalDataThanksScreen @Inject constructor(
    presenter: PersonalDataResultPresenter,
    view: PersonalDataResultView,
    interactor: Interactor
) : Screen<BaseRouter, PersonalDataResultPresenter, PersonalDataResultView, Interactor, ScreenArguments>(
    presenter,
    view,
    interactor
), ContentScreen
