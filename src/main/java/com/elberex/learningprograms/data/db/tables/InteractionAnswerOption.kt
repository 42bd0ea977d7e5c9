/*
 * Serializable answer choice holding an id and its correctness as text; the Boolean constructor
 * stores true as "1" and false as "0".
 */
package com.elberex.learningprograms.data.db.tables

import java.io.Serializable

class InteractionAnswerOption(val id: Int, val correct: String) : Serializable {

    constructor(id: Int, correct: Boolean) : this(id, if (correct) "1" else "0")
}
