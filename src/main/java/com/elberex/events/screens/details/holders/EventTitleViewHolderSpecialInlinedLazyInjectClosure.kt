/*
 * Fetches the ElberexTimeHandler from the application's assembly on every call. The lookup
 * therefore happens only when invoked, not at construction.
 */
package com.elberex.events.screens.details.holders

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

class EventTitleViewHolderSpecialInlinedLazyInjectClosure : () -> ElberexTimeHandler {

    override fun invoke(): ElberexTimeHandler {
        return BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }
}
