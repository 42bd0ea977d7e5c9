/*
 * A question that counts as answered only when every Answer item is answered, unlike the base
 * class, which needs just one; other items count as answered.
 */
package com.elberex.certification.data

import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item

class DndQuestion(
    id: Int,
    title: String?,
    description: String?,
    answers: List<Item>
) : Question<Item>(id, title, description, answers) {

    /**
     * An empty item list returns true, since all holds for no elements.
     */
    override fun isAnswered(): Boolean {
        return items.all {
            if (it is Answer) it.isAnswered() else true
        }
    }

}
