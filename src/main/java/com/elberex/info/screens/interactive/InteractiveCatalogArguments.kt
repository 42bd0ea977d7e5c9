package com.elberex.info.screens.interactive

import com.elberex.screens.ScreenArguments

/**
 * The id of the category that holds the interactive catalogue.
 */
class InteractiveCatalogArguments(val id: Int) : ScreenArguments
