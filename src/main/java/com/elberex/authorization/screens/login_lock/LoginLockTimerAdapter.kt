/*
 * Binds the countdown components to item_login_timer rows and marks which rows show the separator
 * dots.
 */
package com.elberex.authorization.screens.login_lock

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LoginLockTimerAdapter : ComponentAdapter() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return LoginLockTimerHolder(inflateView(parent, R.layout.item_login_timer))
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        (holder as? LoginLockTimerHolder)?.setDotsVisible(position != itemCount - 1)
        super.onBindViewHolder(holder, position)
    }
}
