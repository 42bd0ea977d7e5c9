package com.elberex.core.data

/**
 * Points earned or awarded.
 */
class PointsComponent(val points: Int)
