/*
 * An Item that can judge its own correctness and report whether the user has answered it.
 */
package com.elberex.certification.data.answers

interface Answer : Item {

    fun isCorrect(): Boolean

    fun isAnswered(): Boolean

}
