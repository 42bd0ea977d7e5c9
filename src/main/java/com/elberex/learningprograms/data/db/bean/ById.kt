package com.elberex.learningprograms.data.db.bean

/**
 * Filter criterion that keeps only the program with this id.
 */
class ById(val id: Int)
