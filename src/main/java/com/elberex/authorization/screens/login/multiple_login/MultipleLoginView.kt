/*
 * Shows the multiple-login list through a MultipleLoginAdapter whose row clicks go to the
 * presenter. It also wires a help button that the presenter can hide or show.
 */
package com.elberex.authorization.screens.login.multiple_login

import android.view.View
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.bind

class MultipleLoginView : CommonLoginView() {

    private val loginHelpBtn: View by bind(R.id.login_help)

    override fun createAdapter(): MultipleLoginAdapter {
        return MultipleLoginAdapter(
            presenter
        )
    }

    override fun bindView(view: View) {
        // The base binding runs first, and only then does the help button get its click handler.
        super.bindView(view)

        loginHelpBtn.setOnClickListener {
            presenter.onLoginHelpClick()
        }
    }

    /**
     * GONE also removes the button from the layout, not just from sight.
     */
    fun hideHelpLoginBtn() {
        loginHelpBtn.visibility = View.GONE
    }

    fun showHelpLoginBtn(){
        loginHelpBtn.visibility = View.VISIBLE
    }
}
