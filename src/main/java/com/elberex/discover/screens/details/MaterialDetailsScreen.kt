/*
 * Builds the material details screen from its injected presenter, view and interactor. It binds
 * them to the discover router and the details arguments type, and turns the action bar off.
 */
package com.elberex.discover.screens.details

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.discover.DiscoverRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions( 
    hasActionBar = OptionValue.DISABLED
)
class MaterialDetailsScreen @Inject constructor (
        presenter: DiscoverMaterialDetailsPresenter,
        view: DiscoverMaterialDetailsView,
        interactor:DiscoverMaterialDetailsIntetactor)
    : Screen<DiscoverRouter, DiscoverMaterialDetailsPresenter, DiscoverMaterialDetailsView,
        DiscoverMaterialDetailsIntetactor,DiscoverMaterialDetailsArguments>(
        presenter, view, interactor), ContentScreen {
    /**
     * Whether back navigation is allowed is left entirely to the presenter.
     */
    override fun canGoBack(): Boolean {
        return presenter.canGoBack()
    }
}
