package com.elberex.message_chat.screens.news_feed.data

class Survey(
    var question: String,
    val answers: List<SurveyItem>
) {
    // Empty when there is no question or every answer is blank
    fun isEmpty(): Boolean = question.isEmpty() || answers.map(SurveyItem::isEmpty).fold(true) { a, b -> a && b }
}
