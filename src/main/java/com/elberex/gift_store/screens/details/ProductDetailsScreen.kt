/*
 * Builds the product details screen from a presenter, Android view and interactor fetched from the
 * application assembly at construction, typed to receive ShopDetailsArguments.
 */
package com.elberex.gift_store.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen

class ProductDetailsScreen : Screen<GiftStoreRouter, ShopDetailsPresenter, ShopDetailsAndroidView, ShopDetailsInteractor, ShopDetailsArguments>(
    BaseApp.getApplication().assembly.getInstance(ShopDetailsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(ShopDetailsAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(ShopDetailsInteractor::class.java)
), ContentScreen
