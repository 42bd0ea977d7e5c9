package com.elberex.myteam.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {

    /**
     * Tab of the team screen a link opens.
     */
    enum class Tab { MATERIALS, USERS }

    /**
     * What a link to an employee opens on top of the employee screen.
     */
    enum class Action { BADGES }
}
