/*
 * Lets ORMLite store an EntityKey in one string column by writing a space-separated type and id
 * and parsing it back.
 */
package com.elberex.core.data.beans

import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType

class EntityKeyPersister : StringType(SqlType.STRING) {

    companion object {
        private val instance: EntityKeyPersister by lazy { EntityKeyPersister() }
        @JvmStatic
        val singleton: EntityKeyPersister
            get() = instance
    }

    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any?): Any? {
        val entityKey = javaObject as? EntityKey
        // Writes the type, a space, the id and a trailing space, e.g. "video 5 ".
        return entityKey?.let { "${it.entityType} ${it.entityId} " }
    }

    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any?, columnPos: Int): Any? {
        // Splitting that example gives ["video", "5", ""]; only the first two parts are read.
        return (sqlArg as? String)?.split(" ")?.let {
            EntityKey(it[0], it[1].toInt())
        }
    }
}
