package com.elberex.myteam.data

/**
 * Marks a header that has an image area; a header without one hides it.
 */
class ImageAttr
