package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.Domain
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException

public class DomainProvider
/**
 * Creating the DAO can throw SQLException, so callers must handle it.
 */
@Throws(SQLException::class)
constructor() : DaoExtender<Int, Domain>(
    BaseApp.getApplication().assembly.getInstance(
        UserDaoProvider::class.java
    ), Domain::class.java
) {

    // Without the object cache, reads return rows as stored, including columns changed through
    // updateBuilder.
    init {
        // Отключаем кэширование объектов
        dao.setObjectCache(false)
    }

    /**
     * Устанавливает время последней активной сессии для домена
     * @param id - идентификатор домена
     * @param lastActivity - значение время последней активности
     */
    public fun updateLastActivity(id: Int, lastActivity: Long) {
        // Only last_activity is written. If no row has this id, nothing changes.
        val builder = dao.updateBuilder()
        builder.updateColumnValue("last_activity", lastActivity)
        builder.where().idEq(id)
        builder.update()
    }
}
