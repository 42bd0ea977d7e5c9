/*
 * Passes a link through a fixed chain of mappers, each fed the previous mapper's output, so
 * MyTeamDoubleIdLinkMapper runs before ClearSlugLinkMapper.
 */
package com.elberex.parser

import com.elberex.core.parser.linkmappers.ClearSlugLinkMapper
import com.elberex.core.parser.linkmappers.LinkMapper
import com.elberex.core.parser.linkmappers.MyTeamDoubleIdLinkMapper

class MainLinkMapper : LinkMapper {

    private val linkMappers: List<LinkMapper> = listOf(
        MyTeamDoubleIdLinkMapper(),
        ClearSlugLinkMapper()
    )

    override fun map(source: String): String {
        var result = source

        linkMappers.forEach {
            result = it.map(result)
        }

        return result
    }

}
