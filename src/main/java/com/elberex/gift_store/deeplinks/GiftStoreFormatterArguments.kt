package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

/**
 * A link to the store, or to one of its gifts; updateTabState opens it in place of the screens
 * already shown.
 */
class GiftStoreFormatterArguments(
    moduleId: Int,
    val giftId: Int? = null,
    val updateTabState: Boolean = false
) : RouterFormatterArguments(moduleId)
