/*
 * Arguments for DiscoverFormatter: an optional video id and whether to open that video as a single
 * screen.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class DiscoverFormatterArguments(
    moduleId: Int,
    val videoId: Int? = null,
    val singleScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
