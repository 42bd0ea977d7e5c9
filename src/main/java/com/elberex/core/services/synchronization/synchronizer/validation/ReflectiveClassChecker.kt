/*
 * Finds the annotated fields once, at construction, then reads them from each item by reflection.
 */
package com.elberex.core.services.synchronization.synchronizer.validation

import java.lang.reflect.Field

/**
 * Checks the fields of clazz (and its superclasses) marked with ValidationRule.
 */
class ReflectiveClassChecker<T>(clazz: Class<T>) : Checker<T> {

    /**
     * Walks clazz up its superclasses, so inherited fields count too; isAccessible lets private
     * fields be read.
     */
    private val rules: List<Pair<Field, ValidationRule>> =
        generateSequence<Class<*>>(clazz) { it.superclass }
            .flatMap { it.declaredFields.asSequence() }
            .mapNotNull { field ->
                field.getAnnotation(ValidationRule::class.java)?.let { rule ->
                    field.isAccessible = true
                    field to rule
                }
            }
            .toList()

    /**
     * Passes only when every rule holds; with no annotated fields, all() gives true.
     */
    override fun check(item: T): Boolean = rules.all { (field, rule) ->
        val value = field.get(item)
        (rule.canBeNull || value != null) && (rule.canBeDefault || value != Values.DEFAULT_INT)
    }
}
