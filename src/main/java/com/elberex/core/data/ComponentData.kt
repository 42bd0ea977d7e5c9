/*
 * Keeps a bag of objects keyed by their runtime class, so it holds at most one object per class
 * and adding another of that class replaces the first. All getters read the same map and cast back
 * to the requested type. Equality compares only the id, type id, uuid and group components.
 */
package com.elberex.core.data

import kotlin.reflect.KClass

class ComponentData(val data: ComponentMap = ComponentMap()) {

    /**
     * Arguments of the same class overwrite each other; the last one wins.
     */
    constructor(vararg items: Any) : this() {
        items.forEach { plusAssign(it) }
    }

    constructor(item: ComponentData.() -> Unit) : this() {
        item()
    }

    /**
     * getComponent, getData and getOrNull are aliases of this lookup.
     */
    inline fun <reified T> get(): T? = data[T::class.java] as T?

    operator fun <T> get(cls: Class<T>): T? = data[cls] as T?

    operator fun <T : Any> get(cls: KClass<T>): T? = get(cls.java)

    inline fun <reified T> getComponent(): T? = get<T>()

    fun <T> getComponent(cls: Class<T>): T? = get(cls)

    inline fun <reified T> getData(): T? = get<T>()

    inline fun <reified T> getOrNull(): T? = get<T>()

    /**
     * Keyed by the exact runtime class, so a subclass instance is not found under its superclass.
     */
    operator fun plusAssign(item: Any) {
        data[item.javaClass] = item
    }

    operator fun minusAssign(item: Any) {
        minusAssign(item.javaClass)
    }

    operator fun minusAssign(item: Class<*>) {
        data.remove(item)
    }

    /**
     * Lets the builder constructor write +item; null items are skipped.
     */
    operator fun Any?.unaryPlus() {
        if (this != null) plusAssign(this)
    }

    /**
     * Same as +item, for callers outside an init block.
     */
    @JvmName("unaryPlusItem")
    fun unaryPlus(item: Any?) = item.unaryPlus()

    operator fun Any?.unaryMinus() {
        if (this != null) minusAssign(this)
    }

    override fun toString(): String {
        return data.map { "${it.key.simpleName}(${it.value})" }.toString()
    }

    /**
     * Tests for any stored value of obj's class, not for obj itself.
     */
    operator fun contains(obj: Any) = data.containsKey(obj.javaClass)

    override fun equals(other: Any?): Boolean {
        if (other !is ComponentData) return false
        // differing fallbacks keep two items without an id from being equal
        val id0 = (data[IdComponent::class.java] as? IdComponent)?.id ?: 0
        val id1 = (other.data[IdComponent::class.java] as? IdComponent)?.id ?: -1
        val typeId0 = (data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
        val typeId1 = (other.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
        val uuid0 = (data[UuidComponent::class.java] as? UuidComponent)?.uuid
        val uuid1 = (other.data[UuidComponent::class.java] as? UuidComponent)?.uuid
        val isGroup0 = (data[IsGroupComponent::class.java] as? IsGroupComponent)
        val isGroup1 = (other.data[IsGroupComponent::class.java] as? IsGroupComponent)
        return (id0 == id1 && typeId0 == typeId1 && uuid0 == uuid1 && isGroup0 == isGroup1)
    }

    override fun hashCode(): Int {
        // Combines id, type id, uuid and parent id; the last two terms are constant class hashes,
        // so items lacking all four components hash alike.
        var result = (data[IdComponent::class.java] as? IdComponent)?.id ?: 0
        result = 31 * result + ((data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId ?: 0)
        result = 31 * result + ((data[UuidComponent::class.java] as? UuidComponent)?.uuid?.hashCode() ?: 0)
        result = 31 * result + ((data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0)
        result = 31 * result + IsGroupComponent::class.java.hashCode()
        result = 31 * result + ComponentData::class.java.hashCode()
        return result
    }

    /**
     * Takes the key class directly rather than reading it from an instance.
     */
    operator fun <T> contains(cls: Class<T>): Boolean = data[cls] != null
}
