package com.elberex.core.data

/**
 * Number the user entered or stepped, e.g. an amount in the cart; var so it follows the edits.
 */
class UserInputIntComponent(var input: Int)
