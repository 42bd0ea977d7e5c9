/*
 * Identifies an entity by its type string and numeric id; equality and hashing use both, so keys
 * match correctly in lookups.
 */
package com.elberex.core.data.beans

import java.io.Serializable

class EntityKey(val entityType: String, val entityId: Int) : Serializable {

    override fun equals(other: Any?): Boolean {
        return other is EntityKey && other.entityId == entityId && other.entityType == entityType
    }

    override fun hashCode(): Int {
        return entityType.hashCode() * 31 + entityId
    }
}
