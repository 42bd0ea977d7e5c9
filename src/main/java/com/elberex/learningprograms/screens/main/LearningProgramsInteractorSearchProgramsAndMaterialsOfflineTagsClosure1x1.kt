/*
 * Turns a tag into ComponentData holding its id, its name as title and its order, each added as a
 * separate component in that sequence.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.learningprograms.data.db.bean.Tag

internal class LearningProgramsInteractorSearchProgramsAndMaterialsOfflineTagsClosure1x1(private val tag: Tag) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +IdComponent(tag.id)
            +TitleComponent(tag.name)
            +OrderComponent(tag.order)
        }
    }
}
