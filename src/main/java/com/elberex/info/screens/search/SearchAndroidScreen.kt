package com.elberex.info.screens.search

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.material_search.SearchPresenter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.materials.MaterialsInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Search of materials in a category or in all folders.
 */
class SearchAndroidScreen @Inject constructor(
    presenter: SearchPresenter,
    view: SearchAndroidView,
    interactor: MaterialsInteractor
) : Screen<InfoAndroidRouter, SearchPresenter, SearchAndroidView, MaterialsInteractor, MaterialsArguments>(presenter, view, interactor)
