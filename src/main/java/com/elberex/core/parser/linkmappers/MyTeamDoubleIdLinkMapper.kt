/*
 * Rewrites each "employee/<id>-<id>" match as "employee/<id>/<id>", e.g. "employee/5-7" becomes
 * "employee/5/7"; other text is left unchanged.
 */
package com.elberex.core.parser.linkmappers

class MyTeamDoubleIdLinkMapper : LinkMapper {
    override fun map(source: String): String {
        return "employee/(\\d+)-(\\d+)"
            .toRegex()
            .replace(source) { matchResult ->
                val (firstId, secondId) = matchResult.groupValues.drop(1)
                "employee/$firstId/$secondId"
            }
    }
}
