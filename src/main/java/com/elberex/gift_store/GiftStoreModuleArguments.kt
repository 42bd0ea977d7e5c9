/*
 * Arguments for entering the gift store module: an item id, an optional action naming product or
 * order details, and a flag to skip the home screen.
 */
package com.elberex.gift_store

import com.elberex.modules.ModuleArguments

class GiftStoreModuleArguments(
    val id: Int,
    val action: String?,
    val skipHomeScreen: Boolean = false
) : ModuleArguments {
    companion object {
        const val ACTION_PRODUCT_DETAILS = "product_details"
        const val ACTION_ORDER_DETAILS = "order_details"
    }
}
