/*
 * Runs the registration screen, which has one login field and a register button and hands every
 * decision to RegistrationPresenter. Each text change sends the whole login text to the presenter,
 * which enables or disables the button through setButtonEnabled and setButtonDisabled. A tap on
 * the button, or the keyboard's Done action, hides the keyboard and passes the login to
 * presenter.onButtonClick. On tablets, the keyboard visibility listener hides the button while the
 * keyboard is open. The login field and the button are looked up from root on first use, so
 * bindView must run after the layout is inflated.
 */
package com.elberex.authorization.screens.registration_screen

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.authorization.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.core.gone
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class RegistrationView @Inject constructor(@IsTablet val isTablet: Boolean):
    AndroidView<RegistrationPresenter>(),KeyboardVisibilityEventListener {

    /**
     * Holds the keyboard listener registration. bindView unregisters any earlier one before it
     * registers again, so binding more than once does not stack listeners.
     */
    private var keyboardVisibilityEventListener : Unregistrar? =null

    private val doneActionListener =
        TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Sends Done through the button's click listener, so the key and a tap both hide
                // the keyboard and call the presenter. Returning true consumes the action.
                register.performClick()
                return@OnEditorActionListener true
            }
            false
        }

    private val registerButtonTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Reads the full field text rather than the change range. The presenter then decides
            // whether the button is enabled.
            presenter.checkLoginButton(login.text.toString())
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Both lookups resolve against root on first access, so touching them before the layout exists
     * fails.
     */
    private val login by lazy { root.findViewById<ElberexEditText>(R.id.login) }
    private val register by lazy { root.findViewById<ElberexButtonView>(R.id.register) }

    /**
     * Phones are held in portrait, while tablets may rotate.
     */
    override fun isForcePortrait() = !isTablet

    override fun bindView(view: View) {
        register.setOnClickListener {
            hideKeyboard()
            presenter.onButtonClick(login.text.toString())
        }
        view.findViewById<Toolbar>(com.elberex.core.R.id.toolbar).setNavigationOnClickListener { presenter.back() }
        login.addTextChangedListener(registerButtonTextWatcher)
        login.clearable()

        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    override fun getLayoutId() =R.layout.screen_frame_registration

    fun setButtonDisabled(){
        register.isEnabled = false
    }
    fun setButtonEnabled(){
        register.isEnabled = true
    }
    fun showToast(text: String){
        Notifier.notify(root,text, Notifier.Length.LONG)
    }

    fun showSettingsError() {
        MaterialAlertDialogBuilder(context).apply {
            setMessage(R.string.auth_alert_msg_if_old_backend)
            setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }
        }.show()
    }

    /**
     * Closes the keyboard before the base class hides the screen.
     */
    override fun hided() {
        hideKeyboard()
        super.hided()
    }

    fun showRegisterBtn()=register.visible()
    fun hideRegisterBtn()=register.gone()

    /**
     * Only tablets react here. The button hides while the keyboard is open and comes back when it
     * closes. On phones it stays visible.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        if(isTablet){
            if (isOpen){
                hideRegisterBtn()
            }else{
                showRegisterBtn()
            }
        }

    }


}
