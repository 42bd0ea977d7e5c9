/*
 * Supplies the login-password view holder for a list screen built on CommonLoginAdapter. Each
 * holder it creates is also handed to loginPassListener as its LoginPassProvider, so the listener
 * can later clear or hide the password field through that holder.
 */
package com.elberex.authorization.screens.login.login_pass

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

internal class LoginPassAdapter(
    val loginPassListener: LoginPassChangeListener,
    private val onComponentClickListener: OnComponentClickListener
) :
    CommonLoginAdapter() {

    /**
     * The type argument is not consulted: every call inflates item_login_password.
     */
    override fun getSpecViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val binding = inflateView(parent, R.layout.item_login_password)
        val holder = LoginPasswordViewHolder(binding, onComponentClickListener)
        loginPassListener.setLoginPassProvider(holder as LoginPassChangeListener.LoginPassProvider)
        return holder
    }
}
