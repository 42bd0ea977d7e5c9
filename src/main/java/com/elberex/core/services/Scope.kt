package com.elberex.core.services

/**
 * Разрешение
 *
 *
 * @param name Имя разрешения
 * @param priority Приоритет разрешения, по которому разрешения сравниваются
 */
class Scope(val name: String, val priority: Int) : Comparable<Scope> {

    /**
     * Ordering uses priority but equality uses name, so a sorted set keeps only one scope per
     * priority.
     */
    override fun compareTo(other: Scope): Int {
        return priority.compareTo(other.priority)
    }

    override fun equals(other: Any?): Boolean {
        return other is Scope && other.name == name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
