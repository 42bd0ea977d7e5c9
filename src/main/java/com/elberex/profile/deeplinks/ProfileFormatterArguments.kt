/*
 * Holds the arguments ProfileFormatter reads: a module id passed to the base class, optional page
 * and nextPage, and a single-screen flag.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class ProfileFormatterArguments constructor(
    moduleId: Int,
    val page: ProfilePage? = null,
    val nextPage: ProfilePage? = null,
    val isSingleScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
