package com.elberex.myteam.data.beans

/**
 * A question of an employee's answers list.
 */
class Question(
    val id: Int,
    val question: String?
)
