/*
 * Turns /information links into web Urls built from this converter's type and the support
 * configuration id. It tests four path patterns in turn and returns null for any other path. Which
 * query flag is added depends on whether the app state is KILLED_APP and, for a category-only
 * link, whether the device is a tablet.
 */
package com.elberex.info.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class InfoUrlConverter : UrlConverter("infos") {

    /**
     * Read once, on first use, from the application assembly as the Boolean named by IsTablet;
     * only the category-only branch uses it.
     */
    private val isTablet: Boolean by lazy {

        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }

    companion object {

        private const val INFORMATION = "information"
        private const val CATEGORIES = "categories"
        private const val SUBCATEGORIES = "subcategories"
        private const val MATERIALS = "materials"
        private const val HTML = "html"
    }

    /**
     * This converter is picked only when the segment equals information.
     */
    override fun forType(segment: String?): Boolean {

        return segment == INFORMATION
    }

    override fun convert(url: Url, state: ApplicationState): Url? {

        return when {

            // The subcategory id at index 4 is dropped, and only the category id (index 2) and
            // material id (index 6) are kept;
            // /information/categories/5/subcategories/9/materials/12 becomes type/{config
            // id}/categories/5/materials/12.
            url like "/$INFORMATION/$CATEGORIES/{int}/$SUBCATEGORIES/{int}/$MATERIALS/{int}" -> {

                Url(webUrl)
                        .addPathSegments(
                                type,
                                supportConfiguration?.id.toString(),
                                CATEGORIES,
                                url.pathSegments[2],
                                MATERIALS,
                                url.pathSegments[6]
                        )
                        .let {

                            // The single-screen flag is skipped when the app state is KILLED_APP.
                            if (state != ApplicationState.KILLED_APP) {
                                it.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                            }

                            it
                        }
            }

            url like "/$INFORMATION/$CATEGORIES/{int}" -> {

                Url(webUrl)
                        .addPathSegments(
                                type,
                                supportConfiguration?.id.toString(),
                                CATEGORIES,
                                url.pathSegments[2]
                        )
                        .let {

                            // On tablets the stack is cleared instead of asking for a single
                            // screen; with KILLED_APP neither flag is added.
                            if (isTablet) {

                                if (state != ApplicationState.KILLED_APP) {

                                    it.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                                }

                            } else {

                                if (state != ApplicationState.KILLED_APP) {

                                    it.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                                }
                            }

                            it
                        }
            }

            // An html link keeps its id from index 2 and follows the same single-screen rule as
            // materials.
            url like "/$INFORMATION/$HTML/{int}" -> {

                Url(webUrl)
                        .addPathSegments(
                                type,
                                supportConfiguration?.id.toString(),
                                HTML,
                                url.pathSegments[2]
                        )
                        .let {

                            if (state != ApplicationState.KILLED_APP) {
                                it.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                            }

                            it
                        }
            }

            // A bare /information link opens the module root and clears the stack unless the app
            // state is KILLED_APP.
            url like "/$INFORMATION" -> {

                Url(webUrl)
                        .addPathSegments(
                                type,
                                supportConfiguration?.id.toString()
                        )
                        .let {

                            if (state != ApplicationState.KILLED_APP) {
                                it.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                            }

                            it
                        }
            }

            else ->
                null
        }
    }
}
