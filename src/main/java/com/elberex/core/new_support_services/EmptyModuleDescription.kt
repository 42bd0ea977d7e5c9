package com.elberex.core.new_support_services

import com.elberex.screens.android.module.AndroidModuleDescription

/**
 * Description of a module type without its own: the module id, no title and no icon.
 */
class EmptyModuleDescription(private val moduleId: Int) : AndroidModuleDescription {

    override fun getId(): Int = moduleId

    override fun getTitle(): String = ""

    override fun getDrawable(): Int = 0
}
