package com.elberex.core.data

/**
 * Title of the category an item belongs to.
 */
class CategoryTitleComponent(val title: String)
