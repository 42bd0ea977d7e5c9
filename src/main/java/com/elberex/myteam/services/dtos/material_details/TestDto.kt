/*
 * Describes a test's scores, time limit and number of turns as integers.
 */
package com.elberex.myteam.services.dtos.material_details

class TestDto(
    val scores: Int,
    val timeLimit: Int,
    val turnsCount: Int
)
