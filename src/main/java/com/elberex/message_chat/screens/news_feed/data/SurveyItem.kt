/*
 * A survey answer; the String constructor sets id and count to 0 and isChoosen to false, and
 * isEmpty checks only text.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.google.gson.annotations.SerializedName

class SurveyItem(
    var id: Int = 0,
    var text: String = "",
    var count: Int = 0,
    @SerializedName("is_chosen") val isChoosen: Boolean
) {
    constructor(textValue: String): this(0, textValue, 0, false)

    fun isEmpty(): Boolean = text.isEmpty()
}
