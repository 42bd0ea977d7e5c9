/*
 * Shows the support contact options (phone, support chat, email, FAQ, Telegram) and forwards a tap
 * on each row to the matching presenter method. The presenter decides what is visible by calling
 * the paired show and hide methods, and it supplies the phone number and the last-date text. Each
 * view reference is looked up in root by id the first time it is used and then cached, so root
 * must already hold the inflated layout when any listener or show/hide method first runs.
 */
package com.elberex.message_chat.screens.contact_us

import android.view.View
import android.widget.TextView

import com.elberex.core.R as CoreR
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.base.AndroidView

class MessagesSupportView : AndroidView<MessagesSupportPresenter>() {
    override fun getTitle(): String = context.getString(CoreR.string.common_contact_us_text)
    override fun getLayoutId(): Int = R.layout.support_contacts_layout
    /**
     * Because these are lazy, each reference keeps the view found on first access; if root's
     * content were replaced later, they would still point at the old views.
     */
    private val phoneText by lazy { root.findViewById<TextView>(R.id.phone_text) }
    private val phoneField by lazy { root.findViewById<View>(R.id.phone_field) }
    private val supportChatField by lazy { root.findViewById<View>(R.id.support_chat_field) }
    private val supportMailField by lazy { root.findViewById<View>(R.id.support_mail_field) }
    private val faqField by lazy { root.findViewById<View>(R.id.faq_field) }
    private val telegramField by lazy { root.findViewById<View>(R.id.telegram_field) }
    private val unreadedMessagesIndicator by lazy { root.findViewById<View>(R.id.unreaded_messages_indicator) }
    private val additionalLabel by lazy { root.findViewById<View>(R.id.additional_label) }
    private val lastDate by lazy { root.findViewById<TextView>(R.id.last_date) }
    private val contactUsLabel by lazy { root.findViewById<TextView>(R.id.contact_us_label) }

    override fun bindView(view: View) {
        phoneField.setOnClickListener { presenter.onCallClick() }
        supportChatField.setOnClickListener { presenter.onSupportChatClick() }
        supportMailField.setOnClickListener { presenter.onEmailClick() }
        faqField.setOnClickListener { presenter.onFaqClick() }
        // The Telegram text is read from resources when the row is tapped, not at bind time, and
        // is passed to the presenter as an argument.
        telegramField.setOnClickListener { presenter.onTelegramClick(root.resources.getString(CoreR.string.common_support_telegram_text)) }
    }

    /**
     * GONE takes the row out of the layout, so the rows below move up to close the gap instead of
     * leaving blank space as INVISIBLE would.
     */
    fun hidePhoneNumber() {
        phoneField.visibility = View.GONE
    }

    /**
     * The number is set before the row becomes visible, so the row never briefly shows an earlier
     * value.
     */
    fun showPhoneNumber(phone: String) {
        phoneText.text = phone
        phoneField.visibility = View.VISIBLE
    }

    fun hideEmail() {
        supportMailField.visibility = View.GONE
    }

    fun showEmail() {
        supportMailField.visibility = View.VISIBLE
    }

    fun hideLastDate() {
        lastDate.visibility = View.GONE
    }

    fun showLastDate(text: String) {
        lastDate.text = text
        lastDate.visibility = View.VISIBLE
    }

    fun hideFaq() {
        faqField.visibility = View.GONE
    }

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

    /**
     * This class has no matching show method for this label or for the contact-us label, so once
     * hidden they stay hidden for the life of this view.
     */
    fun hideAdditional() {
        additionalLabel.visibility = View.GONE
    }

    fun hideContactUsLabel() {
        contactUsLabel.visibility = View.GONE
    }
}
