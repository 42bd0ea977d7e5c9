package com.elberex.core.data

/**
 * Marks an item that reacts to clicks.
 */
class ClickableComponent
