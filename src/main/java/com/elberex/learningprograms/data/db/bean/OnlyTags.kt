package com.elberex.learningprograms.data.db.bean

/**
 * Flag argument: the converted list holds only the tag block.
 */
object OnlyTags
