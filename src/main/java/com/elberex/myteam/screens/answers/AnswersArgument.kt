/*
 * Holds the material, its type, and the user and manager that the answers screen shows.
 */
package com.elberex.myteam.screens.answers

import com.elberex.screens.ScreenArguments

class AnswersArgument(val materialId: Int,
                      val materialType: String,
                      val userId: Int,
                      val managerId: Int): ScreenArguments
