/*
 * Stores a certificate as an ORMLite row and exposes its title for search. Constructors copy each
 * non-null input over the field defaults.
 */
package com.elberex.core.data

import com.elberex.core.data.certificates.CertificateDto
import com.elberex.searchable.Searchable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class Certificate : Searchable, Serializable {

    @DatabaseField
    var title = ""

    @DatabaseField
    var url = ""

    @DatabaseField
    var entityType = ""

    @DatabaseField
    var moduleName = ""

    @DatabaseField(id = true)
    var id = 0

    @DatabaseField
    var order = 0

    @DatabaseField
    var receivingDate = 0L

    @DatabaseField
    var moduleId = 0

    /**
     * Not a column, so selection is never persisted.
     */
    var isSelected = false

    /**
     * ORMLite builds rows through this no-arg constructor.
     */
    constructor() {}

    constructor(
        dto: CertificateDto,
        entityType: String?,
        moduleId: Int?,
        moduleName: String?
    ) {
        id = dto.id ?: id
        order = dto.order ?: order
        title = dto.name ?: title
        // The DTO date is multiplied by 1000, so 7 becomes 7000.
        receivingDate = dto.date?.times(1000) ?: receivingDate
        url = dto.url ?: url
        // Only these two values are accepted; any other, including null, leaves entityType empty.
        this.entityType = when (entityType) {
            "learning_programs" -> "learning_programs"
            "tests" -> "tests"
            else -> this.entityType
        }
        this.moduleId = moduleId ?: this.moduleId
        this.moduleName = moduleName ?: this.moduleName
    }

    constructor(url: String?, title: String?) {
        // A null title becomes empty; every other field keeps its default.
        this.title = title ?: ""
        this.url = url ?: this.url
    }

    override fun getSearchContent(): Array<String> = arrayOf(title)
}
