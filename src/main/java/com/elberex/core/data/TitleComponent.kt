package com.elberex.core.data

/**
 * Title text of an item.
 */
class TitleComponent(val title: String)
