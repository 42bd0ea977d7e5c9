/*
 * Sort orders for the details list, each tied to its position in the sort dialog.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

enum class CompetencyFilter(val index: Int) {
    Worst(0),
    Best(1),
    Alphabet(2),
    AlphabetDesc(3);

    companion object {
        fun indexOf(index: Int) = values().first { it.index == index }
    }
}
