/*
 * Builds the outgoing store link: it appends store/{gift id} when a gift is given and adds the
 * clear-stack query when asked.
 */
package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url
import com.elberex.core.parser.stringUrl

class GiftStoreFormatter : RouterFormatter<GiftStoreFormatterArguments>() {

    override fun formatArguments(data: GiftStoreFormatterArguments, url: Url): String {
        data.giftId?.let { url.addPathSegments(WebUrlConsts.Action.STORE.segment, it.toString()) }
        if (data.updateTabState) url.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
        return url.stringUrl
    }
}
