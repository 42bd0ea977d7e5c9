package com.elberex.gift_store.screens.conditions

import com.elberex.core.app.BaseApp
import com.elberex.core.getModuleConfiguration
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.screens.GiftStoreModuleSettings
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

/**
 * Shows the store's conditions from the store module's settings; without any the text stays empty.
 */
class ConditionsPresenter @Inject constructor() :
    Presenter<GiftStoreRouter, ConditionsAndroidView, Interactor, ScreenArguments>() {

    override fun showed() {
        super.showed()
        val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
        // Module default settings are converted into the typed settings through a JSON round trip.
        val settings: GiftStoreModuleSettings? = parser.gson
            .fromJson(parser.gson.toJson(getModuleConfiguration().defaultSettings), GiftStoreModuleSettings::class.java)
        view.showConditions(settings?.conditions.orEmpty())
    }
}
