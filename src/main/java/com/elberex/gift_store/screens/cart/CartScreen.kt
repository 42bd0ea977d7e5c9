/*
 * Builds the cart screen by fetching its presenter, Android view and interactor from the
 * application assembly when constructed, then handing them to the generic Screen base.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class CartScreen : Screen<GiftStoreRouter, CartPresenter, CartAndroidView, CartInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(CartPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(CartAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(CartInteractor::class.java)
)
