package com.elberex.authorization.screens.login.login_oauth

import android.view.View

import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.data.components.OnComponentClickListener

class LoginOAuthView : CommonLoginView() {

    override fun createAdapter(): LoginOAuthAdapter {
        // The presenter must implement OnComponentClickListener, or this cast fails when the
        // adapter is created.
        return LoginOAuthAdapter(presenter as OnComponentClickListener)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // Fixed size lets the list skip relayout when items change.
        recyclerView.setHasFixedSize(true)
    }
}
