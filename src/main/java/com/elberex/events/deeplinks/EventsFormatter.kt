/*
 * Builds an events deeplink URL from formatter arguments. It replaces the host with the branding
 * domain when the configuration has one. It then appends the category segment and the optional
 * event id, and adds the single-screen query only when asked. For example, PLANS with id 7 and no
 * flag gives a path ending in plans/7.
 */
package com.elberex.events.deeplinks

import com.elberex.core.parser.stringUrl
import com.elberex.core.app.BaseApp
import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.events.EventsRouter

class EventsFormatter : RouterFormatter<EventsFormatterArguments>() {

    private val configurationManager by lazy {
        BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun formatArguments(data: EventsFormatterArguments, url: Url): String {
        configurationManager.getConfiguration().branding?.domain?.let { domain ->
            url.host = domain
        }

        url.addPathSegment(getSegment(data.category))
        data.eventId?.let { eventId ->
            url.addPathSegment(eventId.toString())
        }
        // The query is written only when true, so a link without it means false.
        if (data.isSingleScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, data.isSingleScreen)
        }

        return url.stringUrl
    }

    private fun getSegment(category: EventCategory) =
        when (category) {
            EventCategory.SCHEDULED -> EventsRouter.TAB_SCHEDULED
            EventCategory.PLANS -> EventsRouter.TAB_PLANS
        }
}
