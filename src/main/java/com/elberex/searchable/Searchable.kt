package com.elberex.searchable

/**
 * An entity a local search can match: it hands over the texts to look in.
 */
interface Searchable {
    fun getSearchContent(): Array<String>
}
