/*
 * Stores one learning program section as an ORMLite table row built from a SectionDto, persisting
 * only lightweight MaterialLight entries in a serialized column. The full materials list is not a
 * database field, so only the second DTO constructor fills it, and it stays null on rows loaded
 * from the database.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.SectionDto
import com.elberex.learningprograms.data.db.bean.MaterialLight
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningProgramSection {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_DESCRIPTION = "description"
        const val COLUMN_ORDER = "order"
        const val COLUMN_MATERIALS_IDS = "materials_ids"
    }

    /**
     * The id is taken from the DTO rather than generated; -1 marks a section built without one.
     */
    @DatabaseField(id = true, columnName = COLUMN_ID)
    var id = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    var description: String = ""

    @DatabaseField(columnName = COLUMN_ORDER)
    var order = -1

    @DatabaseField(columnName = COLUMN_MATERIALS_IDS, dataType = DataType.SERIALIZABLE)
    var materialLight = ArrayList<MaterialLight>()

    var materials: List<LearningProgramMaterial>? = null

    /**
     * ORMLite uses this no-argument constructor when it rebuilds rows from the database.
     */
    constructor()

    constructor(section: SectionDto) {
        this.id = section.id
        this.name = section.name
        this.description = section.description ?: ""
        this.order = section.order
        // Builds one MaterialLight per material DTO; a null material list from the API becomes an
        // empty list.
        this.materialLight = ArrayList(section.materials?.map { MaterialLight(it) }?.toMutableList() ?: mutableListOf())
    }

    constructor(section: SectionDto, materials: List<LearningProgramMaterial>) {
        this.id = section.id
        this.name = section.name
        this.description = section.description ?: ""
        this.order = section.order
        this.materialLight = ArrayList(section.materials?.map { MaterialLight(it) }?.toMutableList() ?: mutableListOf())
        // Copies the given list, so later changes to the caller's list do not reach this section.
        this.materials = materials.toMutableList()
    }
}
