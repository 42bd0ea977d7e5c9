package com.elberex.downloadable

/**
 * Identity of a downloadable in the queue storage: its type and id.
 */
data class Key(val id: Int, val type: String) {

    override fun toString(): String = "$type $id"

    companion object {
        fun of(downloadable: Downloadable): Key = Key(downloadable.id, downloadable.type)
    }
}
