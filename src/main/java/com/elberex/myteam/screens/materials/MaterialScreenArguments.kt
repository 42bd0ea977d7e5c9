package com.elberex.myteam.screens.materials

import com.elberex.screens.ScreenArguments

/**
 * The team whose materials are listed: that of managerId, or the signed-in manager's when null.
 */
class MaterialScreenArguments(val managerId: Int?) : ScreenArguments
