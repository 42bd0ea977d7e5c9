package com.elberex.core.data

/**
 * Category name of an item.
 */
class CategoryComponent(val category: String?)
