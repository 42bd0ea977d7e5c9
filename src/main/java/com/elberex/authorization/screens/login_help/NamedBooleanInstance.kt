package com.elberex.authorization.screens.login_help

import com.elberex.core.app.BaseApp

// Resolves a Boolean bound in the assembly under the given qualifier annotation.
internal class NamedBooleanInstance(val annotation: Class<out Annotation>): () -> Boolean{
    override fun invoke(): Boolean {
        return BaseApp.getApplication()
            .assembly.getNamedInstance(Boolean::class.javaObjectType, annotation)
    }
}
