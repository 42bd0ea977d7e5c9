package com.elberex.core.data

/**
 * Text of a button.
 */
class ButtonComponent(val text: String)
