/*
 * Runtime-retained injection qualifier annotation, applicable to classes and functions.
 */
package com.elberex.core.annotations

import javax.inject.Qualifier

@Retention(AnnotationRetention.RUNTIME)
@Qualifier
@Target(AnnotationTarget.CLASS,AnnotationTarget.FUNCTION)
annotation class ActivityContext
