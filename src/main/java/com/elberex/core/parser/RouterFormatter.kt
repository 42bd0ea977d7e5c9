/*
 * Builds a link string from router arguments: the module id is formatted into a base Url, then the
 * subclass adds its own arguments to it.
 */
package com.elberex.core.parser

import com.elberex.core.app.BaseApp

abstract class RouterFormatter<T : RouterFormatterArguments> : LinkFormatter<T> {

    /**
     * Resolved from the application assembly on the first format call, not at construction.
     */
    private val moduleFormatter: ModuleLinkFormatter by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleLinkFormatter::class.java)
    }

    override fun format(data: T): String {
        val moduleUrl = moduleFormatter.format(data.moduleId)
        return formatArguments(data, Url(moduleUrl)).trim(*charArrayOf())
    }

    protected abstract fun formatArguments(data: T, url: Url): String
}
