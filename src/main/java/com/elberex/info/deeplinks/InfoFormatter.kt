/*
 * Builds an info deep link string from InfoFormatterArguments by adding path segments to the given
 * Url, then a single-screen query flag.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class InfoFormatter : RouterFormatter<InfoFormatterArguments>() {

    override fun formatArguments(data: InfoFormatterArguments, url: Url): String {

        // A material segment is added only inside a category, so a materialId without a categoryId
        // is dropped; category 3 with material 7 gives categories/3/materials/7.
        if (data.categoryId != null) {

            url.addPathSegments("categories", data.categoryId.toString())

            if (data.materialId != null) {
                url.addPathSegments("materials", data.materialId.toString())
            }
        }

        if (data.htmlId != null) {
            url.addPathSegments("html", data.htmlId.toString())
        }

        // The flag is added every time, even when it is false.
        url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, data.isSingleScreen)

        return url.getStringUrl()
    }
}
