/*
 * Test settings for a material: scores, time limit and number of turns, all integers.
 */
package com.elberex.myteam.services.dtos.materials

class MaterialsTestDto(val scores: Int,
                       val timeLimit: Int,
                       val turnsCount: Int)
