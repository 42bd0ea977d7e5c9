/*
 * Turns a database Tag into ComponentData holding a single TagComponent built from the tag's name.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.bean.Tag

/**
 *  маппер для преобразования Тега в содержательный компонент
 */
class TagMapper : Mapper<Tag, ComponentData> {
    /**
     * Only the name is carried over.
     */
    override fun map(from: Tag): ComponentData = ComponentData {
        +TagComponent(from.name)
    }
}
