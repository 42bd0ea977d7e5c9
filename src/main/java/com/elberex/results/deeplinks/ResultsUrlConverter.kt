/*
 * Rewrites links under the my-results segment into web results urls. Each url is built from
 * webUrl, the converter's type, the configuration id and a tab segment; a url matching no branch
 * returns null.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

/**
 * Конвертирует результаты.
 */
class ResultsUrlConverter : UrlConverter("results") {

    companion object {
        private const val RESULTS = "my-results"
    }

    /**
     * Only a segment exactly equal to my-results is handled by this converter.
     */
    override fun forType(segment: String?): Boolean {
        return segment == RESULTS
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        var newUrl: Url? = null

        when {
            url like "my-results/certificates" -> {
                newUrl = Url(webUrl)
                newUrl.addPathSegments(
                    type,
                    supportConfiguration?.id.toString(),
                    WebUrlConsts.SEGMENT_CERTIFICATES
                )
                // Each branch adds the clear-stack query unless the state is KILLED_APP.
                if (state != ApplicationState.KILLED_APP) {
                    newUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }
            url like "my-results/kpi" -> {
                newUrl = Url(webUrl)
                newUrl.addPathSegments(
                    type,
                    supportConfiguration?.id.toString(),
                    WebUrlConsts.SEGMENT_KPI
                )
                if (state != ApplicationState.KILLED_APP) {
                    newUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }
            // Both the explicit learning path and the bare my-results link land on the learning
            // tab; only this branch copies the incoming filter query across.
            url like "my-results/learning" || url like "my-results" -> {
                newUrl = Url(webUrl)
                newUrl.addPathSegments(
                    type,
                    supportConfiguration?.id.toString(),
                    WebUrlConsts.SEGMENT_LEARNING
                )

                // The filter value is forwarded as the raw string, without being checked against
                // Filter.
                val filter = url.queries[WebUrlConsts.QUERY_FILTER]
                if (filter != null) {
                    newUrl.addQuery(WebUrlConsts.QUERY_FILTER, filter)
                }

                if (state != ApplicationState.KILLED_APP) {
                    newUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }
        }

        return newUrl
    }
}
