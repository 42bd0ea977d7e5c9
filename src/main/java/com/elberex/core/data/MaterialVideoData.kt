package com.elberex.core.data

/**
 * View and like counts shown under a video material.
 */
class MaterialVideoData(val views: Int, val likes: Int)
