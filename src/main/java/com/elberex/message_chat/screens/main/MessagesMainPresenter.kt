package com.elberex.message_chat.screens.main

import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The tabs do the work; this presenter only holds the arguments.
 */
class MessagesMainPresenter : Presenter<MessagesChatAndroidRouter, MessagesMainView, MessagesMainInteractor, MessagesArguments>()
