package com.elberex.core.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.elberex.objectstore.AndroidDaoProvider
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableInfo
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

/**
 * Base of the app's databases. On a version change a table marked @DatabaseAutoMigration keeps
 * its rows and only gets the columns it lacks; every other table is dropped and created anew.
 */
abstract class BaseDaoProvider(
    context: Context,
    name: String,
    cursorFactory: SQLiteDatabase.CursorFactory?,
    version: Int
) : AndroidDaoProvider(context, name, cursorFactory, version) {

    override fun onUpgrade(
        database: SQLiteDatabase,
        connectionSource: ConnectionSource,
        oldVersion: Int,
        newVersion: Int
    ) {
        for (table in tables) {
            val migration = table.getAnnotation(DatabaseAutoMigration::class.java)
            try {
                if (migration?.enabled == true) {
                    addMissingColumns(database, connectionSource, table)
                } else {
                    TableUtils.dropTable<Any, Any>(connectionSource, table as Class<Any>, true)
                }
            } catch (e: SQLException) {
                if (migration?.ignoreErrors != true) throw IllegalStateException(e)
                e.printStackTrace()
            }
        }
        onCreate(database, connectionSource)
    }

    @Suppress("UNCHECKED_CAST")
    private fun addMissingColumns(database: SQLiteDatabase, connectionSource: ConnectionSource, table: Class<*>) {
        val tableInfo = TableInfo<Any, Any>(connectionSource, null, table as Class<Any>)
        val tableName = tableInfo.tableName
        val columns = mutableSetOf<String>()
        database.rawQuery("PRAGMA table_info(`$tableName`)", null).use { cursor ->
            val nameIndex = cursor.getColumnIndexOrThrow("name")
            while (cursor.moveToNext()) columns += cursor.getString(nameIndex)
        }
        // A table that does not exist yet is created by onCreate.
        if (columns.isEmpty()) return
        val databaseType = connectionSource.databaseType
        // Rows already stored get the value a new object has, as they had no such field.
        val defaults = tableInfo.createObject()
        tableInfo.fieldTypes
            .filter { !it.isForeignCollection && it.columnName !in columns }
            .forEach { fieldType ->
                val statement = StringBuilder("ALTER TABLE `$tableName` ADD COLUMN ")
                databaseType.appendColumnArg(
                    tableName, statement, fieldType,
                    mutableListOf(), mutableListOf(), mutableListOf(), mutableListOf()
                )
                database.execSQL(statement.toString())
                fieldType.extractJavaFieldToSqlArgValue(defaults)?.let { value ->
                    database.execSQL("UPDATE `$tableName` SET `${fieldType.columnName}` = ?", arrayOf(value))
                }
            }
    }
}
