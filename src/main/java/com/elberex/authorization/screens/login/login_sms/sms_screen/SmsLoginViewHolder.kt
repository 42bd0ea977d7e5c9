/*
 * Item holder for the SMS code form, which turns user actions into component clicks for the
 * listener. Typing starts a debounced check that sends "click_login" with the entered code. The
 * resend button and help link send the bound data. refreshState shows or hides the help link and
 * can start a countdown that hides the resend button until it ends. Both the debounce and the
 * countdown run as coroutines on the main dispatcher.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.R
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsHelpComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SmsLoginViewHolder(itemView: View, val listener: OnComponentClickListener) :
    ComponentHolder(itemView), CoroutineScope {

    /**
     * Each read builds a new Job, so coroutines launched from this holder do not share one parent
     * Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private val stringProvider by lazy { BaseApp.getApplication().assembly.getInstance(AuthStringProivder::class.java) }

    private var timerJob: Job? = null

    internal val sms = itemView.findViewById<ElberexEditText>(R.id.login)
    private val hint = itemView.findViewById<TextView>(R.id.hint)
    private val resendSMS = itemView.findViewById<ElberexButtonView>(R.id.enter)
    private val loginHelp = itemView.findViewById<TextView>(R.id.login_help)

    // Submits the entered code once typing pauses and the code is complete
    private val enterButtonTextWatcher = object : TextWatcher {
        private val debounceTimeMs = 200L
        private var debounceJob: Job? = null

        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) { /* Unused */ }

        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            // Each text change cancels the pending check and waits 200 ms again. Typing four
            // digits in quick succession therefore sends at most one "click_login", after the last
            // keystroke.
            debounceJob?.cancel()
            debounceJob = launch {
                delay(debounceTimeMs)
                // The length is checked on the sequence passed to this change, but the code sent
                // is read from the field when the message is built.
                if (sequence.length >= PIN_LENGTH) {
                    listener.onComponentClick(ComponentData { +UserInputComponent(sms.text.toString()) }, "click_login")
                }
            }
        }

        override fun afterTextChanged(editable: Editable) { /* Unused */ }
    }

    init {
        // Resend and help clicks send the bound actualData. The cast throws if actualData is not a
        // ComponentData.
        resendSMS.setOnClickListener { listener.onComponentClick(actualData as ComponentData, "click_resend") }

        sms.addTextChangedListener(enterButtonTextWatcher)

        loginHelp.setOnClickListener {
            listener.onComponentClick(actualData as ComponentData, "click_help")
        }
    }

    /**
     * If a TimestampComponent is present, its timeMs converted to Int is used as the countdown
     * length in seconds. Without one, any countdown already running continues.
     */
    override fun refreshState(actualData: ComponentData) {
        if(actualData.contains(IsHelpComponent)) {
            loginHelp.visible()
        } else {
            loginHelp.gone()
        }

        (actualData.data.get(TimestampComponent::class.java) as? TimestampComponent)?.let { startTimer(it.timeMs.toInt()) }
    }

    private fun startTimer(seconds: Int) {
        // Cancelling the previous countdown keeps a single loop writing to the hint.
        timerJob?.cancel()
        timerJob = launch(coroutineContext) {
            resendSMS.gone()
            hint.visible()

            // For seconds = 3, the hint shows getLastSeconds(3), then 2, then 1, one second apart,
            // and the resend button returns after about 3 s. For 0 or less, the button reappears
            // at once.
            for (i in 0 until seconds) {
                hint.text = stringProvider.getLastSeconds(seconds - i)
                delay(1000L)
            }

            resendSMS.visible()
            hint.gone()
        }
    }

    companion object{
        const val PIN_LENGTH = 4
    }
}
