package com.elberex.core.screens.material_list

import com.elberex.core.data.MaterialListBean
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Presenter of a list of materials grouped under expandable headers: tells the rows which
 * material is selected and hears their clicks.
 */
abstract class MaterialCommonListPresenter<ROUTER : RouterWrapper, VIEW : AndroidView<*>, INTERACTOR : Interactor, ARGUMENTS : ScreenArguments> :
    ListPresenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>() {

    abstract fun isMaterialSelected(material: MaterialListBean): Boolean

    abstract fun onMaterialClick(material: MaterialListBean)

    abstract fun onExpandClick(expanded: Boolean, position: Int)
}
