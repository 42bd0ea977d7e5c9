/*
 * Wraps one selected tag string as one selection object.
 */
package com.elberex.learningprograms.data.db.bean

class ByTag(val selectedTag: String)
