/*
 * Serializable holder of a link value and its optional title.
 */
package com.elberex.learningprograms.data.db.bean

import java.io.Serializable

class LinkObject : Serializable {
    var title: String? = ""
    var value: String = ""
}
