package com.elberex.gift_store.screens.conditions

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

/**
 * The store's conditions: how points are earned and gifts received.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class ConditionsAndroidScreen @Inject constructor(
    presenter: ConditionsPresenter,
    view: ConditionsAndroidView,
    interactor: Interactor
) : Screen<GiftStoreRouter, ConditionsPresenter, ConditionsAndroidView, Interactor, ScreenArguments>(
    presenter, view, interactor
)
