/*
 * Name-to-class lookup for HackedObjectInputStream.
 */
package com.elberex.core.data.db

internal class SerializedClassMap {
    private val classMap: MutableMap<String, Class<*>> = LinkedHashMap()

    /**
     * Maps both the old name and the class's current name to clazz; registering the same name
     * again overwrites the earlier entry.
     */
    fun registerClass(oldPackage: String, clazz: Class<*>) {
        classMap[oldPackage] = clazz
        classMap[clazz.name] = clazz
    }

    fun containsKey(key: String): Boolean {
        return classMap.containsKey(key)
    }

    operator fun get(key: String): Class<*>? {
        return classMap[key]
    }
}
