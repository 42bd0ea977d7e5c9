/*
 * Each call looks up a Boolean in the application assembly as a named instance, keyed by the given
 * annotation class.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.app.BaseApp

class SelectComponentViewSpecialInlinedLazyInjectClosure(
    private val annotation: Class<out Annotation>
) : () -> Boolean {

    override fun invoke(): Boolean {
        return BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, annotation)
    }
}
