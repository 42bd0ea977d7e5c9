/*
 * Fetches the AppEventBus from the application's assembly on every invoke, serving as a function
 * that supplies it.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus

class MessagesInteractorSpecialInlinedLazyInjectClosure : () -> AppEventBus {
	override fun invoke(): AppEventBus {
		return BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
	}
}
