package com.elberex.core.view.image

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.elberex.commonresources.data.api.Image

/**
 * Loads a server image into any ImageView (zoomable photo views, toolbar logos): the url of the
 * size asked for, or of the next larger size that has one; the options' stub shows while it
 * loads and when it fails.
 */
class ImageHelper {

    fun displayImage(view: ImageView, image: Image, options: ImageOptions, listener: LoadingListener? = null) {
        val stub = stubDrawable(view, options.errorDesc)
        val url = ElberexImageView.urlFor(image, options.size)
        listener?.onStart()
        if (url == null) {
            Glide.with(view).clear(view)
            view.setImageDrawable(stub)
            listener?.onError()
            return
        }
        val requestOptions = if (options.round > 0) RequestOptions().transform(RoundedCorners(options.round)) else RequestOptions()
        Glide.with(view)
            .load(url)
            .apply(requestOptions)
            .placeholder(stub)
            .error(stub)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    listener?.onError()
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    listener?.onComplete()
                    return false
                }
            })
            .into(view)
    }

    /**
     * Stops a load that has not finished, so its result does not reach the view later.
     */
    fun cancel(view: ImageView) {
        Glide.with(view).clear(view)
    }

    private fun stubDrawable(view: ImageView, stub: ErrorDesc?): Drawable? {
        if (stub == null) return null
        val background = stub.backgroundResource.takeIf { it != 0 }?.let { ColorDrawable(ContextCompat.getColor(view.context, it)) }
        val placeholder = stub.placeholderResource.takeIf { it != 0 }?.let { ContextCompat.getDrawable(view.context, it) }
        return when {
            background == null -> placeholder
            placeholder == null -> background
            else -> LayerDrawable(arrayOf(background, placeholder))
        }
    }
}
