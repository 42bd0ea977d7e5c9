/*
 * Runtime-visible class annotation with an enabled flag (default true) and an ignoreErrors flag
 * (default false).
 */
package com.elberex.core.data.db

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
internal annotation class DatabaseAutoMigration(
    val enabled: Boolean = true,
    val ignoreErrors: Boolean = false
)
