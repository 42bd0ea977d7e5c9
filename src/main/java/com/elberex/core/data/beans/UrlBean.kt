/*
 * Serializable link whose emptiness checks look only at its value.
 */
package com.elberex.core.data.beans

import java.io.Serializable

class UrlBean(
        val value: String?,
        val title: String?,
        val name: String?
) : Serializable {

    fun isEmpty(): Boolean {
        return value == null || value.isEmpty()
    }

    companion object {
        fun isEmpty(url: UrlBean?): Boolean {
            // A null url gives false; true needs a present bean whose value is null or empty.
            return url != null && url.isEmpty()
        }
    }
}
