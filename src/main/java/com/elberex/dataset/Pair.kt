package com.elberex.dataset

/**
 * Two values carried together.
 */
class Pair<L, R>(val left: L, val right: R)
