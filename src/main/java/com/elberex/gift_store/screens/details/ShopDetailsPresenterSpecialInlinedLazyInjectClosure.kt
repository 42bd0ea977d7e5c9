/*
 * Zero-argument provider that looks up the GiftStoreAnalyticService instance through
 * BaseApp.application.assembly.getInstance each time it is invoked.
 */
package com.elberex.gift_store.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.services.GiftStoreAnalyticService

class ShopDetailsPresenterSpecialInlinedLazyInjectClosure :
    () -> GiftStoreAnalyticService {

    override fun invoke() =
        BaseApp
            .application.
            assembly.let {
                it.getInstance(GiftStoreAnalyticService::class.java)
            }
}
