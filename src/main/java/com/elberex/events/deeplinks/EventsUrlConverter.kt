/*
 * Rewrites incoming /events links into web URLs built from the converter's type, the support
 * configuration id, then an optional tab and event id. For example, /events/plans/5 gets the
 * segments type, id, plans, 5. Patterns are tested in order from most to least specific, the first
 * match returns, and a link that matches none gives null. When the app was not killed, list links
 * and tablet detail links get a clear-stack query, and phone detail links get a single-screen
 * query. A killed app gets no query.
 */
package com.elberex.events.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class EventsUrlConverter : UrlConverter(EVENTS) {

    /**
     * Resolved on first use from the app's dependency graph by the IsTablet qualifier, asking for
     * the boxed Boolean class.
     */
    private val isTablet by lazy {
        BaseApp.application.assembly.getNamedInstance(
            Boolean::class.javaObjectType,
            IsTablet::class.java
        )
    }

    companion object {
        private const val EVENTS = "events"
        private const val SCHEDULED = "scheduled"
        private const val PLANS = "plans"
    }

    /**
     * Claims a link only when its segment is exactly events.
     */
    override fun forType(segment: String?): Boolean {
        return segment == EVENTS
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        when {
            // Index 2 is the numeric id, since the path segments here are events, scheduled and
            // the id.
            url.like("/events/scheduled/{int}") -> {
                val eventUrl = Url(webUrl)
                    .addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        SCHEDULED,
                        url.pathSegments.get(2)
                    )
                // On tablets a live app gets clear-stack, while a phone gets single-screen
                // instead; a killed app gets neither.
                if (isTablet) {
                    if (state != ApplicationState.KILLED_APP) {
                        eventUrl.addQuery(
                            WebUrlConsts.QUERY_CLEAR_STACK,
                            true
                        )
                    }
                } else if (state != ApplicationState.KILLED_APP) {
                    eventUrl.addQuery(
                        WebUrlConsts.QUERY_IS_SINGLE_SCREEN,
                        true
                    )
                }
                return eventUrl
            }

            // Same device and state rules as the scheduled detail branch above.
            url.like("/events/plans/{int}") -> {
                val planUrl = Url(webUrl)
                    .addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        PLANS, url.pathSegments.get(2)
                    )
                if (isTablet) {
                    if (state != ApplicationState.KILLED_APP) planUrl
                        .addQuery(
                            WebUrlConsts.QUERY_CLEAR_STACK, true
                        )
                } else if (state != ApplicationState.KILLED_APP) {
                    planUrl.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
                return planUrl
            }

            // List links add clear-stack on any device, as long as the app was not killed.
            url.like("/events/scheduled") -> {
                val scheduledUrl = Url(webUrl)
                    .addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        SCHEDULED
                    )
                if (state != ApplicationState.KILLED_APP) {
                    scheduledUrl.addQuery(
                        WebUrlConsts.QUERY_CLEAR_STACK,
                        true
                    )
                }
                return scheduledUrl
            }

            url.like("/events/plans") -> {
                val plansUrl = Url(webUrl)
                    .addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        PLANS
                    )
                if (state != ApplicationState.KILLED_APP) {
                    plansUrl.addQuery(
                        WebUrlConsts.QUERY_CLEAR_STACK,
                        true
                    )
                }
                return plansUrl
            }

            url.like("/events") -> {
                val eventsUrl = Url(webUrl)
                    .addPathSegments(
                        type,
                        supportConfiguration?.id.toString()
                    )
                if (state != ApplicationState.KILLED_APP) {
                    eventsUrl.addQuery(
                        WebUrlConsts.QUERY_CLEAR_STACK,
                        true
                    )
                }
                return eventsUrl
            }
        }
        return null
    }
}
