/*
 * A question row mapped with ORMLite: each QuestionCommon property is a column, with the image and
 * the option list stored as serialized values, plus an order column that only this class has.
 */
package com.elberex.finaltest.data.common

import com.elberex.core.data.common.QuestionImage
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import java.io.Serializable
import java.util.LinkedList

/**
 * Stored question of a test; subclasses add the link to their test table.
 */
open class QuestionCommonImpl : QuestionCommon, Serializable {

    @DatabaseField(columnName = "id", id = true)
    override var id: Int = 0

    @DatabaseField(columnName = "image", dataType = DataType.SERIALIZABLE)
    override var image: QuestionImage? = null

    @DatabaseField(columnName = "question")
    override var question: String? = null

    /**
     * A LinkedList can be stored by the SERIALIZABLE column, but the Option objects in it must be
     * Serializable as well, or storing fails.
     */
    @DatabaseField(columnName = "options", dataType = DataType.SERIALIZABLE)
    override var options: LinkedList<Option> = LinkedList()

    @DatabaseField(columnName = "type")
    override var type: String? = null

    /**
     * Not part of QuestionCommon, so code that sees only that interface cannot read it.
     */
    @DatabaseField(columnName = "order")
    var order: Int = 0

    @DatabaseField(columnName = "recommendation")
    override var recommendation: String? = null
}
