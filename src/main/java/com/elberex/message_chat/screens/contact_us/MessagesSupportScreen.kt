/*
 * Assembles the contact-us screen from an injected presenter, view and interactor. The screen uses
 * MessagesChatAndroidRouter and plain ScreenArguments with no extra arguments.
 */
package com.elberex.message_chat.screens.contact_us

import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class MessagesSupportScreen @Inject constructor(
    presenter: MessagesSupportPresenter,
    view: MessagesSupportView,
    interactor: MessagesSupportInteractor
)
    : Screen<MessagesChatAndroidRouter,
        MessagesSupportPresenter,
        MessagesSupportView,
        MessagesSupportInteractor, ScreenArguments>(presenter, view, interactor)
