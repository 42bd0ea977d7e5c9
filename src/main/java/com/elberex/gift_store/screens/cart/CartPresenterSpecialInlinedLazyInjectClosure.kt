/*
 * Function object that looks up the GiftStoreAnalyticService instance in the application's
 * assembly each time it is invoked, keeping no instance itself.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.services.GiftStoreAnalyticService

class CartPresenterSpecialInlinedLazyInjectClosure : Function0<GiftStoreAnalyticService> {
    override fun invoke(): GiftStoreAnalyticService {
        return BaseApp.getApplication().assembly.getInstance(GiftStoreAnalyticService::class.java)
    }
}
