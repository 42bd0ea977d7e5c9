/*
 * Screen arguments: program id, plus a flag that permits offline navigation.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.screens.ScreenArguments

class ProgramStatisticArgument(val id: Int, val hasMaterials: Boolean = false) : ScreenArguments
