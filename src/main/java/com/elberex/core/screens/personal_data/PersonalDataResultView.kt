/*
 * Confirmation view that inflates screen_personal_data_thanks as a transparent screen, where
 * toolbar navigation and the button both trigger the presenter's close action.
 */
package com.elberex.core.screens.personal_data

import android.view.View

import com.elberex.core.R
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.ElberexToolbar

class PersonalDataResultView : CommonPersonalDataView<PersonalDataResultPresenter>() {

    /**
     * Looked up lazily from root, so first access must come after the layout is inflated.
     */
    private val toolbar: ElberexToolbar by lazy {
        root.findViewById(R.id.custom_toolbar)
    }
    private val button: ElberexButton by lazy {
        root.findViewById(R.id.button)
    }

    override fun bindView(view: View) {
        toolbar.setNavigationOnClickListener {
            presenter.onCloseClick()
        }
        toolbar.setTitle(R.string.common_form_screen_title_text)
        button.setOnClickListener { presenter.onCloseClick() }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_personal_data_thanks
    }

    override fun isTransparent(): Boolean {
        return true
    }
}
