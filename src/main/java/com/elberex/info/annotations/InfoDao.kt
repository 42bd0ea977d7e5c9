package com.elberex.info.annotations

import javax.inject.Qualifier

/**
 * Marks the DAO provider of the info database (InfoDaoProvider).
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD)
annotation class InfoDao
