/*
 * Settings for the tag row: the more-chip threshold and switch, the router and the all-tags title.
 */
package com.elberex.core.view.adapters.tags

import com.elberex.core.screens.BaseRouter

class TagConfig(
    val showMoreMinCount: Int = 8,
    val showMoreTag: Boolean = true,
    val router: BaseRouter? = null,
    val moreScreenTitle: String? = null,
)
