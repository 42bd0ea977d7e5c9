/*
 * A bottom-sheet screen that lists support contacts: phone, chat, mail, FAQ and Telegram. Each row
 * passes its taps to the presenter, and the presenter switches rows on or off through the show and
 * hide methods. bindView fills every lateinit view field, so it has to run before any of those
 * methods; a call made earlier throws UninitializedPropertyAccessException.
 */
package com.elberex.core.screens.contact_support

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.container_manager.animators.ScreenAnimator
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import javax.inject.Inject

class SupportView @Inject constructor(@IsTablet val isTablet: Boolean) : BottomSheetView<SupportPresenter>(),
     ScreenAnimator {

    override fun getLayoutId() = R.layout.screen_support

    override fun getTitleBottomSheet(): String = context.getString(R.string.common_contact_us_text)

    /**
     * Looked up lazily through root, so the lookup happens on first use in hideContactUsLabel,
     * once root exists, and is cached after that.
     */
    private val contactUsLabel by lazy { root.findViewById<TextView>(R.id.contact_us_label) }

    /**
     * These fields are assigned only in bindView, one findViewById each.
     */
    private lateinit var phoneField: View
    private lateinit var phoneText: TextView
    private lateinit var supportChatField: View
    private lateinit var supportMailField: View
    private lateinit var supportMail: TextView
    private lateinit var faqField: View
    private lateinit var additionalLabel: View
    private lateinit var unreadedMessagesIndicator: View

    private lateinit var telegramField: View

    override fun isTransparent(): Boolean {
        return true
    }

    override fun bindView(view: View) {
        phoneField = view.findViewById(R.id.phone_field)
        phoneText = view.findViewById(R.id.phone_text)
        supportChatField = view.findViewById(R.id.support_chat_field)
        supportMailField = view.findViewById(R.id.support_mail_field)
        supportMail = view.findViewById(R.id.support_mail_text)
        faqField = view.findViewById(R.id.faq_field)
        additionalLabel = view.findViewById(R.id.additional_label)
        // The indicator has its own field, and hideSupportChat and showSupportChat never change
        // it, so the presenter must toggle it separately.
        unreadedMessagesIndicator = view.findViewById(R.id.unreaded_messages_indicator)
        telegramField = view.findViewById(R.id.telegram_field)

        with(phoneField) {
            setOnClickListener {
                presenter.onCallClick()
            }
        }

        with(supportChatField) {
            setOnClickListener {
                presenter.onSupportChatClick()
            }
        }

        with(supportMailField) {
            setOnClickListener {
                // The mail subject passed to the presenter comes from the string resource; the
                // address is the configured support mail that showEmail also shows.
                presenter.onEmailClick(root.resources.getString(R.string.common_support_email_text))
            }
        }

        with(faqField) {
            setOnClickListener {
                presenter.onFaqClick()
            }
        }

        with(telegramField) {
            setOnClickListener {
                // The string is read from resources at tap time, so it follows the current
                // configuration.
                presenter.onTelegramClick(root.resources.getString(R.string.common_support_telegram_text))
            }
        }

    }

    /**
     * GONE rather than INVISIBLE takes the row out of the layout, so the rows below move up to
     * close the gap.
     */
    fun hidePhoneNumber() {
        phoneField.visibility = View.GONE
    }

    /**
     * The number is set before the row becomes visible, so the row never appears with stale text.
     */
    fun showPhoneNumber(phone: String) {
        phoneText.text = phone
        phoneField.visibility = View.VISIBLE
    }

    fun hideEmail() {
        supportMailField.visibility = View.GONE
    }

    fun showEmail(email: String) {
        supportMail.text = email
        supportMailField.visibility = View.VISIBLE
    }

    fun hideFaq() {
        faqField.visibility = View.GONE
    }

    /**
     * Takes no content, so this only changes visibility; the FAQ text comes from the layout.
     */
    fun showFaq() {
        faqField.visibility = View.VISIBLE
    }
    fun hideTelegram() {
        telegramField.visibility = View.GONE
    }

    fun showTelegram() {
        telegramField.visibility = View.VISIBLE
    }

    fun showSupportChat() {
        supportChatField.visibility = View.VISIBLE
    }

    fun hideSupportChat() {
        supportChatField.visibility = View.GONE
    }

    fun showUnreadedMessagesIcon() {
        unreadedMessagesIndicator.visibility = View.VISIBLE
    }

    fun hideUnreadedMessagesIcon() {
        unreadedMessagesIndicator.visibility = View.GONE
    }

    fun hideAdditional() {
        additionalLabel.visibility = View.GONE
    }

    fun hideContactUsLabel() {
        contactUsLabel.visibility = View.GONE
    }
}
