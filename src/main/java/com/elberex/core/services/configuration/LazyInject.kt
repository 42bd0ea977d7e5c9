package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp

/**
 * Looks the instance up in the application assembly on first use.
 */
internal inline fun <reified T : Any> lazyInject(): Lazy<T> =
    lazy { BaseApp.getApplication().assembly.getInstance(T::class.java) }
