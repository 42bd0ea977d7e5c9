/*
 * Lists the six material kinds that MaterialDataDs.type can take.
 */
package com.elberex.core.data

enum class MaterialDataTypeDs {
    TESTS,
    SURVEY,
    COMPETENCIES,
    VIDEO,
    OTHER,
    LEARNING_PROGRAM
}
