/*
 * Holds the URL to open and a nullable title for the presentation screen.
 */
package com.elberex.core.screens.presentation

import com.elberex.screens.ScreenArguments

open class PresentationArguments(
    val url: String,
    val title: String?
) : ScreenArguments
