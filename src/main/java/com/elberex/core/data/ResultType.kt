/*
 * Result categories; MaterialListBean equality compares this value together with id.
 */
package com.elberex.core.data

enum class ResultType {
    Test,
    Survey,
    None,
    Events,
    LearningPrograms
}
