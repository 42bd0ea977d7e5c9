package com.elberex.authorization.screens.login.multiple_login

import android.view.View
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.bind
import com.elberex.core.data.components.OnComponentClickListener

class MultipleLoginView : CommonLoginView() {

    private val loginHelpBtn: View by bind(R.id.login_help)

    /**
     * The presenter must implement OnComponentClickListener, otherwise this cast throws when the
     * adapter is created.
     */
    override fun createAdapter(): MultipleLoginAdapter {
        return MultipleLoginAdapter(
            presenter as OnComponentClickListener
        )
    }

    /**
     * The superclass binds first, so the presenter is set before the help button listener uses it.
     */
    override fun bindView(view: View) {
        super.bindView(view)

        loginHelpBtn.setOnClickListener {
            (presenter as CommonLoginPresenter).onLoginHelpClick()
        }
    }

    fun hideHelpLoginBtn() {
        loginHelpBtn.visibility = View.GONE
    }

    fun showHelpLoginBtn(){
        loginHelpBtn.visibility = View.VISIBLE
    }
}
