package com.elberex.core.data

/**
 * Points earned (value) out of maxPoints.
 */
class PointsFromMaxPointsComponent(val value: Int, val maxPoints: Int)
