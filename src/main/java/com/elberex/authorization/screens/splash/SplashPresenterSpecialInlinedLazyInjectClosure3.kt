/*
 * Supplier of a Boolean that the application assembly resolves by name, using the annotation class
 * given at construction as the key.
 */
package com.elberex.authorization.screens.splash

import com.elberex.core.app.BaseApp

class SplashPresenterSpecialInlinedLazyInjectClosure3(private val annotation: Class<out Annotation?>) :
    Function0<Boolean> {
    override fun invoke(): Boolean {
        // javaObjectType passes java.lang.Boolean rather than the primitive boolean class.
        return BaseApp.getApplication().assembly.getNamedInstance(
            Boolean::class.javaObjectType,
            annotation
        )
    }
}
