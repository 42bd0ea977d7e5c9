/*
 * ORMLite-persisted answer entry keyed by id, carrying a name, an order and the answer text.
 */
package com.elberex.core.data.api

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class FormAnswer(
    @DatabaseField(id = true)
    val id: Int,

    @DatabaseField
    val name: String,

    @DatabaseField
    val order: Int,

    @DatabaseField
    val answer: String
) : Serializable {

    /**
     * ORMLite creates rows through this no-argument constructor.
     */
    constructor() : this(0, "", 0, "")
}
