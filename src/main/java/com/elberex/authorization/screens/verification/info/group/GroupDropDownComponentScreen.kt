/*
 * Declares the group drop-down as a select screen. The app assembly supplies the shared select
 * presenter and view, and the group interactor that loads its items and parent route.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.select_screen.SelectComponentPresenter
import com.elberex.core.screens.select_screen.SelectComponentScreen
import com.elberex.core.screens.select_screen.SelectComponentView

class GroupDropDownComponentScreen : SelectComponentScreen(BaseApp.getApplication().assembly.getInstance(SelectComponentPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(SelectComponentView::class.java),
        BaseApp.getApplication().assembly.getInstance(GroupDropDownComponentInteractor::class.java))
