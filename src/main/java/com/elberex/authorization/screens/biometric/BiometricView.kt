/*
 * Renders the biometric offer. It forwards the continue and cancel buttons to the presenter and
 * hands biometric requests to the activity's prompt, whose boolean result returns through the
 * callback. Phones are locked to portrait; tablets are not.
 */
package com.elberex.authorization.screens.biometric

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.biometric.requestBiometric
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class BiometricView @Inject constructor(
        @IsTablet private val isTablet: Boolean
) : AndroidView<BiometricPresenter>() {

    override fun isForcePortrait(): Boolean {
        return !isTablet
    }

    /**
     * Both buttons are found lazily from root, so they must not be read before the layout is in
     * place, as in bindView.
     */
    private val continueBtn: ElberexButtonView by lazy {
        root.findViewById<ElberexButtonView>(R.id.continue_btn)
    }

    private val cancelBtn: TextView by lazy {
        root.findViewById<TextView>(R.id.cancel_btn)
    }

    override fun bindView(view: View) {
        continueBtn.setOnClickListener {
            presenter.onContinueClick()
        }
        cancelBtn.setOnClickListener {
            presenter.onCancelClick()
        }
    }

    fun requestBiometric(callback: (Boolean) -> Unit) {
        activity.requestBiometric {
            callback(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_biometric
    }
}
