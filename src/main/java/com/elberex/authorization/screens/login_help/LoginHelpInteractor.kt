/*
 * Builds the item list for the login help screen from the app configuration's login auth type and
 * support contacts. getData puts a header first, then an optional restore-password row, a support
 * title, and one row for each configured contact or chat, in the order of the checks below. Each
 * item carries a TypeIdComponent that LoginHelpAdapter turns into a view type. Each contact row
 * also carries a TypeStringComponent holding one of the adapter's TYPE_ strings.
 */
package com.elberex.authorization.screens.login_help

import com.elberex.authorization.R
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.types.base.interactor.Interactor

class LoginHelpInteractor : Interactor() {

    /**
     * Both dependencies are fetched from the application's assembly when the interactor is
     * created.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * A new list is built on each call; when support is null, every contact value is null and only
     * the header and possibly the restore row are returned.
     */
    fun getData(showRestorePassword: Boolean): List<ComponentData> {
        // Holds the first auth type whose type is "login", or null when none is configured.
        val isShowRestorePassword = configurationManager.getConfiguration().authTypes.firstOrNull { it.type == "login" }

        val support = configurationManager.getConfiguration().support
        val phone = support?.phone
        val email = support?.mail
        val faq = support?.faq
        val telegram = support?.telegram
        val intercomKey = support?.intercomKey
        val intercomAppKey = support?.intercomAppId
        // The chat row needs both keys to be non-empty; one of them alone does not add it.
        val canOnSupportChat = !intercomKey.isNullOrEmpty() && !intercomAppKey.isNullOrEmpty()

        return mutableListOf<ComponentData>().apply {
            add(ComponentData {
                +TypeIdComponent(1)
                +TitleComponent(stringProvider.getLoginHelpTitle())
                +DescriptionComponent(
                    when {
                        // The header text depends only on the argument, not on whether a login
                        // auth type exists.
                        showRestorePassword -> stringProvider.getLoginHelpText()
                        else -> stringProvider.getLoginHelpSupportText()
                    }
                )
            })

            // Example: with showRestorePassword true but no "login" auth type, the header still
            // uses the restore text, but this row is left out.
            if (isShowRestorePassword != null && showRestorePassword) {
                add(ComponentData {
                    +TypeIdComponent(7)
                    +ImageErrorComponent(R.drawable.ic_restore_pass_square)
                    +ClickableComponent()
                    +TypeStringComponent(LoginHelpAdapter.TYPE_PASSWORD)
                    +TitleComponent(stringProvider.getRestorePassButtonText())
                })
            }

            // Support section title is shown when at least one contact is configured
            if (!(phone.isNullOrEmpty() && email.isNullOrEmpty() && faq.isNullOrEmpty() && telegram.isNullOrEmpty())) {
                // Chat keys do not count toward this check, so when only they are set the chat row
                // appears without a support title above it.
                add(ComponentData {
                    +TypeIdComponent(6)
                    +TitleComponent(stringProvider.getSupportTitleText())
                })
            }

            // Phone, FAQ and Telegram rows carry no ClickableComponent, while the password, chat
            // and email rows do.
            if (!phone.isNullOrEmpty()) {
                // The phone row shows the number itself as its title; the other contact rows use
                // fixed texts from the string provider.
                add(ComponentData {
                    +TypeIdComponent(7)
                    +TypeStringComponent(LoginHelpAdapter.TYPE_PHONE)
                    +ImageErrorComponent(R.drawable.ic_phone_square)
                    +TitleComponent(phone)
                })
            }

            if (canOnSupportChat) {
                add(ComponentData {
                    +TypeIdComponent(7)
                    +TypeStringComponent(LoginHelpAdapter.TYPE_CHAT)
                    +ClickableComponent()
                    +ImageErrorComponent(R.drawable.ic_support_chat_square)
                    +TitleComponent(stringProvider.getChatWithSupportText())
                })
            }

            // For email, FAQ and Telegram, only the presence of the configured value matters; the
            // value itself is not put into the item.
            if (!email.isNullOrEmpty()) {
                add(ComponentData {
                    +TypeIdComponent(7)
                    +TypeStringComponent(LoginHelpAdapter.TYPE_EMAIL)
                    +ImageErrorComponent(R.drawable.ic_email_square)
                    +ClickableComponent()
                    +TitleComponent(stringProvider.getEmailToSupportText())
                })
            }

            if (!faq.isNullOrEmpty()) {
                add(ComponentData {
                    +TypeIdComponent(7)
                    +TypeStringComponent(LoginHelpAdapter.TYPE_FAQ)
                    +ImageErrorComponent(R.drawable.ic_info_square)
                    +TitleComponent(stringProvider.getFaqText())
                })
            }

            if (!telegram.isNullOrEmpty()) {
                add(ComponentData {
                    +TypeIdComponent(7)
                    +TypeStringComponent(LoginHelpAdapter.TYPE_TELEGRAM)
                    +ImageErrorComponent(R.drawable.ic_telegram_square)
                    +TitleComponent(stringProvider.getTelegramText())
                })
            }
        }
    }
}
