package com.elberex.core.providers.admin_channel

import javax.inject.Qualifier

/**
 * Marks the DAO provider of the messages database.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD)
annotation class MessagesDao
