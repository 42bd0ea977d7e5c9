/*
 * Defines a runtime-retained injection qualifier that tells apart bindings of the same type, for
 * fields, parameters, functions and property accessors.
 */
package com.elberex.core.di.annotations

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class InterfaceLocale
