/*
 * Holds input text in a var, so it can be replaced in place; this is not a data class.
 */
package com.elberex.core.data

class UserInputComponent (
    var input: String,
)
