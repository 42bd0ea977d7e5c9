/*
 * Renders the login list through a LoginOAuthAdapter bound to the presenter, marking the
 * RecyclerView fixed-size after base binding.
 */
package com.elberex.authorization.screens.login.login_oauth

import android.view.View

import com.elberex.authorization.screens.login.CommonLoginView

class LoginOAuthView : CommonLoginView() {

    override fun createAdapter(): LoginOAuthAdapter {
        return LoginOAuthAdapter(presenter)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        recyclerView.setHasFixedSize(true)
    }
}
