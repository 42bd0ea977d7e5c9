package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

/**
 * Web links of the store, /shop/{module id}, /shop/{module id}/{gift id} and
 * /shop/{module id}/orders/{order id}, rewritten onto the store module's link.
 */
class GiftStoreUrlConverter : UrlConverter(SHOP) {

    companion object {
        private const val SHOP = "shop"
    }

    override fun forType(segment: String?): Boolean = segment == SHOP

    override fun convert(url: Url, state: ApplicationState): Url? = when {
        // The order and gift patterns are tested before the module one, which they also match.
        url like "/$SHOP/{int}/${WebUrlConsts.Action.ORDERS.segment}/{int}" -> Url(webUrl).apply {
            addPathSegments(type, url.pathSegments[1], WebUrlConsts.Action.ORDERS.segment, url.pathSegments[3])
            // A gift or an order opens on its own unless the app is started by the link.
            if (state != ApplicationState.KILLED_APP) addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }
        url like "/$SHOP/{int}/{int}" -> Url(webUrl).apply {
            addPathSegments(type, url.pathSegments[1], WebUrlConsts.Action.STORE.segment, url.pathSegments[2])
            if (state != ApplicationState.KILLED_APP) addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }
        url like "/$SHOP/{int}" -> Url(webUrl).apply { addPathSegments(type, url.pathSegments[1]) }
        else -> null
    }
}
