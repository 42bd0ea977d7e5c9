/*
 * Hosts the OAuth2 screen as the child of a generic wrapper screen. The action bar is disabled and
 * the wrapper uses a layout that carries its own toolbar, which the OAuth2 presenter titles
 * through setTitle.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.R
import com.elberex.core.screens.wrapper_screen.WrapperAndroidView
import com.elberex.core.screens.wrapper_screen.WrapperPresenter
import com.elberex.core.screens.wrapper_screen.WrapperScreen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class OAuth2WrapperScreen @Inject constructor(
    presenter: WrapperPresenter,
    view: WrapperAndroidView,
    interactor: Interactor
) : WrapperScreen(
    presenter, view, interactor
) {

    override fun getChildMainScreen(): Class<OAuth2Screen> = OAuth2Screen::class.java
    /**
     * Must stay true while the layout below supplies the toolbar, since the screen options turn
     * the action bar off.
     */
    override fun isCustomToolbar(): Boolean = true
    override fun getLayoutId(): Int = R.layout.screen_container_with_custom_toolbar

}
