/*
 * Declares a transparent screen that wires together the blocking-message presenter, view and
 * interactor, with the navigation-drawer lock option enabled. Back navigation is refused until the
 * presenter sets canGoBack to true, which it does just before each router.back() call.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.IsTransparentScreen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
@IsTransparentScreen
class BlockingMessageScreen @Inject constructor(presenter: BlockingMessagePresenter,
                                                view: BlockingMessageAndroidView,
                                                interactor: BlockingMessageInteractor)
    : Screen<BaseRouter, BlockingMessagePresenter, BlockingMessageAndroidView, BlockingMessageInteractor, ScreenArguments>(presenter, view, interactor), ContentScreen {
    /**
     * Starts false, so the blocking screen cannot be dismissed with back.
     */
    var canGoBack: Boolean = false
    override fun canGoBack(): Boolean {
        return canGoBack
    }
}
