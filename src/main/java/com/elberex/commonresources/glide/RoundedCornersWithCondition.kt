/*
 * Glide bitmap transformation that draws the source bitmap, unscaled and centered, onto a new
 * canvas of the requested output size, then rounds that canvas's corners. The radius must be
 * positive at construction. It feeds equals, hashCode and the disk cache key together with a fixed
 * ID, so Glide treats instances with the same radius as the same transformation.
 */
package com.elberex.commonresources.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Preconditions
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

class RoundedCornersWithCondition(private val roundingRadius: Int) : BitmapTransformation() {

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersWithCondition && roundingRadius == other.roundingRadius
    }

    override fun hashCode(): Int {
        return Util.hashCode(-668903493, Util.hashCode(roundingRadius))
    }

    init {
        Preconditions.checkArgument(
            roundingRadius > 0,
            "roundingRadius must be greater than 0."
        )
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The radius is written as four big-endian bytes, so each radius yields a distinct cache
        // key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(roundingRadius).array())
    }

    override fun transform(
        pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int
    ): Bitmap {
        // The source is drawn at offset (output - source) / 2 on each axis. For example, a
        // 100-wide source in a 120-wide output starts at x = 10, and a larger source is cropped
        // equally on both sides.
        val dest = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dest)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(
            toTransform,
            ((outWidth - toTransform.width).toDouble() / 2).toFloat(),
            ((outHeight - toTransform.height).toDouble() / 2).toFloat(),
            paint
        )

        return TransformationUtils.roundedCorners(pool, dest, roundingRadius)
    }

    companion object {
        private const val ID = "com.bumptech.glide.load.resource.bitmap.RoundedCornersWithCondition"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}
