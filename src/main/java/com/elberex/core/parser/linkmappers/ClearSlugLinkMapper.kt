/*
 * Strips a slug after a numeric path segment, e.g. "/news/12-some-title" becomes "/news/12",
 * adding then dropping a trailing slash.
 */
package com.elberex.core.parser.linkmappers

class ClearSlugLinkMapper : LinkMapper {
    override fun map(source: String): String {
        return "$source/"
            .replace(Regex(PATTERN_SLAG), transform = { it.groups[1]?.value.toString() })
            .dropLast(1)
    }

    companion object {
        private const val PATTERN_SLAG = "(/\\d+)(-[\\w-]+)"
    }
}
