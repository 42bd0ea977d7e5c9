package com.elberex.myteam.screens.reward_screen

/**
 * What the rewards screen opens for: assigning a badge, a fine, or the badges' details.
 */
sealed class Type

object Assign : Type()

object Fine : Type()

object Details : Type()
