package com.elberex.message_chat

import com.elberex.modules.ModuleArguments

/**
 * Opens the messages module on its main screen.
 */
class MessagesModuleArguments : ModuleArguments
