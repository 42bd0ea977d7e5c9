package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

/**
 * Web links of the store (/shop, /shop/{gift id}, /shop/orders/{order id}) rewritten onto the
 * store module's link.
 */
class GiftStoreUrlConverter : UrlConverter(SHOP) {

    companion object {
        private const val SHOP = "shop"
    }

    override fun forType(segment: String?): Boolean = segment == SHOP

    override fun convert(url: Url, state: ApplicationState): Url? {
        val result = when {
            url like "/shop/orders/{int}" -> Url(webUrl).apply {
                addPathSegments(type, supportConfiguration?.id.toString(), WebUrlConsts.Action.ORDERS.segment, url.pathSegments[2])
            }
            url like "/shop/{int}" -> Url(webUrl).apply {
                addPathSegments(type, supportConfiguration?.id.toString(), WebUrlConsts.Action.STORE.segment, url.pathSegments[1])
            }
            url like "/shop" -> Url(webUrl).apply { addPathSegments(type, supportConfiguration?.id.toString()) }
            else -> null
        }
        // On a running app the store opens in place of the screens shown.
        if (result != null && state != ApplicationState.KILLED_APP) result.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
        return result
    }
}
