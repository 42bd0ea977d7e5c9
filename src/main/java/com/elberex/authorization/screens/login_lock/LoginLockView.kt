/*
 * Android view for the lock screen. It feeds countdown items into a RecyclerView through
 * LoginLockTimerAdapter and forwards support taps to the presenter.
 */
package com.elberex.authorization.screens.login_lock

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.screens.android.screen.base.AndroidView

class LoginLockView : AndroidView<LoginLockPresenter>() {
    private val adapter = LoginLockTimerAdapter()
    override fun getLayoutId() = R.layout.screen_login_lock
    private val isTablet: Boolean by lazy {
        // Reads the device-type flag registered under the IsTablet name in the assembly.
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }

    /**
     * Phones are locked to portrait, while tablets may rotate.
     */
    override fun isForcePortrait() = !isTablet

    override fun bindView(view: View) {
        with(view.findViewById<RecyclerView>(R.id.time)) {
            adapter = this@LoginLockView.adapter
            // The whole list is replaced every second, so removing the animator keeps those
            // updates from animating.
            itemAnimator = null
        }
        view.findViewById<View>(R.id.support)?.setOnClickListener {
            presenter.onSupportClick()
        }
    }

    /**
     * Called by the presenter on each countdown tick.
     */
    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }
}
