package com.elberex.attestation.data.beans

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A test or survey the user has opened while it was new, kept until the server is told.
 * [type] is "tests" or "interviews", the key the server reads the ids under.
 */
@DatabaseTable(tableName = "attestation_is_new")
class AttestationIsNewBean(
    @DatabaseField
    var type: String = "",
    @DatabaseField
    var itemId: Int = 0,
    @DatabaseField(id = true)
    var key: String = "$type:$itemId"
)
