/*
 * Ids that InfoParser reads from a deeplink; any id not found stays null.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class InfoParsedData(

        deeplink: Deeplink,

        val categoryId: Int? = null,
        val materialId: Int? = null,
        val htmlId: Int? = null

) : ParsedData(deeplink)
