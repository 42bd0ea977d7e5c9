/*
 * Screen for the gift store main page under GiftStoreRouter with ShopMainArguments. Its presenter,
 * Android view and interactor are each fetched from the application assembly when the screen is
 * constructed.
 */
package com.elberex.gift_store.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen

class GiftsScreen : Screen<
        GiftStoreRouter,
        ShopMainPresenter,
        ShopMainAndroidView,
        ShopMainInteractor,
        ShopMainArguments
        >(
    BaseApp.application.assembly.getInstance(ShopMainPresenter::class.java),
    BaseApp.application.assembly.getInstance(ShopMainAndroidView::class.java),
    BaseApp.application.assembly.getInstance(ShopMainInteractor::class.java),
)
