/*
 * Ids and single-screen flag that InfoFormatter turns into link parts; null ids are left out.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class InfoFormatterArguments(

        moduleId: Int,
        val categoryId: Int? = null,
        val materialId: Int? = null,
        val htmlId: Int? = null,
        val isSingleScreen: Boolean = false

) : RouterFormatterArguments(moduleId)
