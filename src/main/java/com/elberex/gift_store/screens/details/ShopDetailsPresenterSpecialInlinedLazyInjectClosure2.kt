/*
 * Zero-argument provider that looks up the ShopUserStorage instance through
 * BaseApp.application.assembly.getInstance each time it is invoked.
 */
package com.elberex.gift_store.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.data.ShopUserStorage

class ShopDetailsPresenterSpecialInlinedLazyInjectClosure2 :
    () -> ShopUserStorage {
    override fun invoke() =
        BaseApp
            .application
            .assembly.
            let {
                it.getInstance(ShopUserStorage::class.java)
            }
}
