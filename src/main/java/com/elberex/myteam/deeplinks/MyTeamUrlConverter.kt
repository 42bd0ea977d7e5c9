/*
 * Maps my-team links onto a web URL built from type and the support configuration id, or returns
 * null for shapes it does not know. Patterns are tried top to bottom and the first match wins.
 * Each branch adds a clear-stack or single-screen query only when the app state is not KILLED_APP.
 * The users/{int} branch picks between those queries by whether the device is a tablet.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter
import com.elberex.core.app.BaseApp

class MyTeamUrlConverter : UrlConverter("team") {

    companion object {
        private const val MYTEAM = "my-team"
    }

    /**
     * Resolved once on first use from the application's assembly by the IsTablet name; the !!
     * throws if no such instance is registered.
     */
    private val tablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)!!
    }

    override fun forType(segment: String?): Boolean {
        return segment == MYTEAM
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        return when {
            url.like("my-team/materials") -> {
                Url(webUrl).also {
                    it.addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        "materials"
                    )
                    if (state != ApplicationState.KILLED_APP) it.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }

            }
            // Path segments 2 and 3 hold the first and second ints, so my-team/employee/4/9/badges
            // gives users/9/badges with manager=4.
            url.like("my-team/employee/{int}/{int}/badges") -> {
                Url(webUrl).also {
                    it.addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        "users",
                        url.pathSegments[3],
                        "badges"
                    )
                    it.addQuery("manager", url.pathSegments[2])

                    if (state != ApplicationState.KILLED_APP) it.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }
            url.like("my-team/users/{int}") -> {
                Url(webUrl).also {
                    it.addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        "users",
                        url.pathSegments[2]
                    )
                    // Tablets clear the stack while phones open the user as a single screen; a
                    // killed app gets neither query.
                    if (tablet) {
                        if (state != ApplicationState.KILLED_APP) it.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    } else {
                        if (state != ApplicationState.KILLED_APP) it.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            // Both the bare module link and its users list map to the users screen.
            url.like("my-team") || url.like("my-team/users") -> {
                Url(webUrl).also {
                    it.addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        "users"
                    )
                    if (state != ApplicationState.KILLED_APP) it.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }
            else -> {
                null
            }
        }
    }
}
