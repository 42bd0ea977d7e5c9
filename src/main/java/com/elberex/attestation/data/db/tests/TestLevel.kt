package com.elberex.attestation.data.db.tests

import com.elberex.core.data.attestation.LevelDTO
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * Уровень теста.
 */
@DatabaseTable(tableName = "tests_level")
class TestLevel :Serializable {
    /**
     * ORMLite constructor; keeps name non-empty-safe as an empty string.
     */
    constructor() {
        this.name = ""
    }

    /**
     * Конструктор.
     * @param dto DTO уровня теста.
     */
    constructor(dto: LevelDTO) {
        // id is the primary key, so the DTO id must be unique among levels.
        this.id = dto.id
        this.name = dto.name ?: ""
        this.order = dto.order
        // Available only when the DTO sends 1; any other value means unavailable.
        this.isAvailable = dto.isAvailable == 1
        this.updatedAt = dto.updatedAt
    }

    /**
     * Название уровня.
     */
    @DatabaseField
    var name: String = ""

    /**
     * Идентификатор,
     */
    @DatabaseField(id = true)
    var id: Int = 0


    /**
     * Признак для сортировки.
     */
    @DatabaseField
    var order: Int = 0

    /**
     * `true` - уровень доступен.
     */
    @DatabaseField
    var isAvailable: Boolean = false

    /**
     * Время/дата последнего обновления уровня.
     */
    @DatabaseField
    var updatedAt: Long = 0
}
