package com.elberex.core.data

/**
 * liked is the 0/1 flag of the current user, likes the total count.
 */
class LikeComponent(val liked: Int, val likes: Int)
