/*
 * Reads a store deeplink's next segments into an action and an id.
 */
package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser
import com.elberex.core.parser.nextSegmentOrNull

class GiftStoreParser : LinkParser<GiftStoreParsedData> {
    override fun parse(deeplink: Deeplink): GiftStoreParsedData {
        val action = WebUrlConsts.Action.of(deeplink.nextSegmentOrNull)
        // The id is read only after a known action, and a non-numeric segment gives null; for
        // example, orders/abc yields ORDERS with a null id.
        val id = action?.let { deeplink.nextSegmentOrNull?.toIntOrNull() }
        return GiftStoreParsedData(deeplink, action, id)
    }
}
