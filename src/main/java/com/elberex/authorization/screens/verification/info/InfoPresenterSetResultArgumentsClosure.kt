/*
 * Checks whether a component belongs to the group named by the given arguments. It matches when
 * the component's ParentIdComponent id equals the RemoveGroupArguments id.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.screens.select_screen.RemoveGroupArguments
import com.elberex.screens.ResultScreenArguments

internal class InfoPresenterSetResultArgumentsClosure(private val arguments: ResultScreenArguments) :
    (ComponentData) -> Boolean {
    override fun invoke(it: ComponentData): Boolean {
        val parentId = (it.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id
        // Arguments of any other type make this cast throw ClassCastException.
        val id = (arguments as RemoveGroupArguments).id
        // A component with no ParentIdComponent, or one whose id is null, never matches.
        return parentId != null && parentId == id
    }

}
