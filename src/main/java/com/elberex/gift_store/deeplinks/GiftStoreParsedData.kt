package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * A parsed store link: what it opens (a gift or an order) and its id; both null for the store
 * itself.
 */
class GiftStoreParsedData(deeplink: Deeplink, val action: WebUrlConsts.Action?, val id: Int?) : ParsedData(deeplink)
