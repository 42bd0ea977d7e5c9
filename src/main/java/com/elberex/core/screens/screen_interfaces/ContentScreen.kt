package com.elberex.core.screens.screen_interfaces

/**
 * Marks a screen that shows a piece of learning content (a material, test, task...). While such a
 * screen is on top, blocking messages and chat notifications wait.
 */
interface ContentScreen
