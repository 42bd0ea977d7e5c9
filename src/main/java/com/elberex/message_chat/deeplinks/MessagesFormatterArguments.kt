/*
 * Holds the arguments for MessagesFormatter: a module id for the base class, plus the tab to open,
 * which defaults to MESSAGES.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.RouterFormatterArguments
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab.MESSAGES

class MessagesFormatterArguments(moduleId: Int, val tab: Tab = MESSAGES): RouterFormatterArguments(moduleId)
