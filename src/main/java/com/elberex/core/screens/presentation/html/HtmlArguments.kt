/*
 * HTML presentation arguments that add a callback, run once a page opens, and a status that
 * defaults to "none".
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.presentation.PresentationArguments

class HtmlArguments @JvmOverloads constructor(url: String, title: String?,  val callback: () -> Unit, val status: String = "none"): PresentationArguments(url, title)
