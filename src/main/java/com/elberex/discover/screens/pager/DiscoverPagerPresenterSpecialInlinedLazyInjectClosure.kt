/*
 * Supplies the AppEventBus by looking it up in the application's assembly each time it is invoked.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus

class DiscoverPagerPresenterSpecialInlinedLazyInjectClosure : () -> AppEventBus {
    override fun invoke(): AppEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
}
