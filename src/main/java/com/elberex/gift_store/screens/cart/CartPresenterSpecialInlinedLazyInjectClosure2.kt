/*
 * Function object that looks up the ShopUserStorage instance in the application's assembly on
 * every invocation, holding no state of its own.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.data.ShopUserStorage

class CartPresenterSpecialInlinedLazyInjectClosure2 : Function0<ShopUserStorage> {
    override fun invoke(): ShopUserStorage {
        return BaseApp.getApplication().assembly.getInstance(ShopUserStorage::class.java)
    }
}
