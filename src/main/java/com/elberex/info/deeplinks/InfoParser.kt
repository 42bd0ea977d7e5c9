/*
 * Takes deeplink segments one at a time to fill InfoParsedData: categories/{id} with an optional
 * materials/{id}, or html/{id}; anything else gives data with no ids.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class InfoParser : LinkParser<InfoParsedData> {

    override fun parse(deeplink: Deeplink): InfoParsedData {

        val first = deeplink.getNextSegmentOrNull()

        first?.let {

            if (it == "categories") {

                deeplink.getNextSegmentOrNull()?.let {

                    // toInt throws NumberFormatException on a non-numeric segment, and nothing
                    // here catches it.
                    val categoryId: Int? = it.toInt()
                    var materialId: Int? = null

                    // A segment after the category id other than materials is ignored, leaving
                    // materialId null.
                    deeplink.getNextSegmentOrNull()?.let {

                        if (it == "materials") {

                            // a missing material id still opens the category
                            deeplink.getNextSegmentOrNull()?.let {

                                materialId = it.toInt()
                            }
                        }
                    }

                    return InfoParsedData(deeplink, categoryId, materialId)
                }

            } else if (it == "html") {

                deeplink.getNextSegmentOrNull()?.let {

                    val htmlId: Int = it.toInt()

                    return InfoParsedData(deeplink, htmlId = htmlId)
                }
            }
        }

        // Reached when the first segment is missing or unknown, or when categories or html has no
        // id after it.
        return InfoParsedData(deeplink, null)
    }
}
