/*
 * Applied to a ComponentData receiver, hands it a TagComponent built from the clicked item's
 * title, through unary plus. The title is an empty string when the item lacks a TitleComponent.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TitleComponent

internal class LearningProgramsPresenterOnTagClickInSearchClosure(
    private val item: ComponentData
) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        with(receiver) {
            +TagComponent(title)
        }
    }
}
