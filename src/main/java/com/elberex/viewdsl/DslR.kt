/*
 * Hands out generated view ids. Each DslR instance maps string keys to ids, and the nested
 * companions hold fixed ids generated once, when each class is first loaded.
 */
package com.elberex.viewdsl

import androidx.core.view.ViewCompat

class DslR {
    private val idMap = mutableMapOf<String, Int>()

    /**
     * The first call for a key generates and stores an id, and later calls with that key return
     * the same id.
     */
    fun get(id: String): Int = idMap[id] ?: ViewCompat
        .generateViewId()
        .also { idMap[id] = it }

    class id {
        companion object {
            val title = ViewCompat.generateViewId()
            val status = ViewCompat.generateViewId()
            val text = ViewCompat.generateViewId()
            val comment = ViewCompat.generateViewId()
        }
    }

    class idLayout {
        companion object {
            val titleLayout = ViewCompat.generateViewId()
            val clickableFrame = ViewCompat.generateViewId()
            val commentFrame = ViewCompat.generateViewId()
            val contentLayout = ViewCompat.generateViewId()
        }
    }
}
