package com.elberex.core.data

/**
 * The components of a ComponentData by their class; get<T>() reads the one of class T.
 */
class ComponentMap : HashMap<Class<*>, Any>() {
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> get(): T? = get(T::class.java) as T?
}
