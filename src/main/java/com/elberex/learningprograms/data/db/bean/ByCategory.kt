package com.elberex.learningprograms.data.db.bean

/**
 * Filter criterion that keeps only programs of this category.
 */
class ByCategory(val categoryId: Int)
