package com.elberex.tasks.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {

    /**
     * Tab of the tasks screen a link opens: current tasks or their history.
     */
    enum class Tab { TASKS, HISTORY }
}
