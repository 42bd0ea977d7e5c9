package com.elberex.authorization.screens.login_help

import android.view.View
import com.elberex.authorization.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.view.ToolbarController

class LoginHelpView: AndroidListView<LoginHelpPresenter, LoginHelpAdapter>() {
    override fun getLayoutId() = R.layout.screen_login_help

    private val toolBar: ElberexToolbar by lazy { root.findViewById(R.id.toolbar) }
    private val toolbarController: ToolbarController = BaseApp.getApplication().assembly.getInstance(ToolbarController::class.javaObjectType)

    private val isTablet: Boolean by lazy(NamedBooleanInstance(IsTablet::class.java))

    override fun isForcePortrait(): Boolean = !isTablet

    override fun createAdapter(): LoginHelpAdapter = LoginHelpAdapter(presenter)

    override fun bindView(view: View) {
        super.bindView(view)
        root.isFocusableInTouchMode = true
        toolBar.setNavigationOnClickListener {presenter.back()}
        toolbarController.setBackIconToClose()
    }

    fun setData(data: List<ComponentData>) = adapter.setItems(data)
}
