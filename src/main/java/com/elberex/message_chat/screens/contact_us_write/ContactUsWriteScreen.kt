/*
 * Bundles the contact-us compose presenter, Android view and interactor into one injectable
 * screen, typed with the messages chat router and plain screen arguments, and marks it as a
 * content screen.
 */
package com.elberex.message_chat.screens.contact_us_write

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class ContactUsWriteScreen @Inject constructor(
    presenter: ContactUsWritePresenter,
    view: ContactUsWriteAndroidView,
    interactor: ContactUsWriteInteractor
) : Screen<MessagesChatAndroidRouter, ContactUsWritePresenter, ContactUsWriteAndroidView, ContactUsWriteInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
), ContentScreen
