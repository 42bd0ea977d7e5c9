package com.elberex.learningprograms.data.db.bean

/**
 * Filter criterion that keeps items whose text matches the query.
 */
class ByQuery(val query: String?)
