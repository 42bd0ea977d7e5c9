/*
 * Wraps a fractional points value as a single Float.
 */
package com.elberex.core.data

class PointsFloatComponent(
        val points: Float)
