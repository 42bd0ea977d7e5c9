/*
 * Android view of a wrapper screen that hosts its main child screen inside one FrameLayout.
 * bindView builds each child screen's view that is not built yet, wires the optional custom
 * toolbar's back button to the presenter, then adds the main screen's view to the container. When
 * a child reports it is empty, the container is cleared and the empty screen is shown instead;
 * title changes also update the custom toolbar when there is one.
 */
package com.elberex.core.screens.wrapper_screen

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.elberex.core.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class WrapperAndroidView @Inject constructor(@IsTablet private val isTablet: Boolean) :
    AndroidView<WrapperPresenter>(),
    EmptyWrapperListener {
    /**
     * Phones are locked to portrait; tablets may rotate.
     */
    override fun isForcePortrait(): Boolean = !isTablet

    private val mainContainer by lazy { root.findViewById<FrameLayout>(R.id.main_container) }
    override fun bindView(view: View) {
        (screen as WrapperScreen).childScreens.forEach {
            createView(it)
        }
        if ((screen as WrapperScreen).isCustomToolbar) {
            val toolBar = view.findViewById<Toolbar>(R.id.toolbar)
            toolBar.setNavigationOnClickListener {
                presenter.back()
            }
        }
        (screen as WrapperScreen).mainScreen.view.addToContainer(mainContainer)
    }

    private fun createView(screen: Screen<*, *, *, *, *>) {
        val view = screen.view
        if (!view.isConstructed) {
            view.initAndroidView(mainContainer, progress, activity)
            screen.presenter.viewCreated()
        }
    }

    /**
     * A layoutId of -1 falls back to the default screen container layout.
     */
    override fun getLayoutId(): Int = if ((screen as WrapperScreen).layoutId == -1) R.layout.screen_container else (screen as WrapperScreen).layoutId

    override fun onEmpty() {
        mainContainer.removeAllViews()
        (screen as? WrapperScreen)?.emptyScreen?.let {
            if (!it.isConstructed) createView(it)
            it.view.addToContainer(mainContainer)
        }
    }

    override fun setTitleView(title: String) {
        if ((screen as WrapperScreen).isCustomToolbar)
            root.findViewById<Toolbar>(R.id.toolbar).title = title
        setTitle(title)
    }
}
