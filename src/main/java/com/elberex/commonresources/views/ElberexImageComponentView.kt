/*
 * Shows an Image fetched with Glide in an image view, shaped by a style and drawn at a chosen size
 * variant. init reads XML attributes for size, style, radius, scale type and placeholder.
 * applyOptions turns style, radius and scale type into requestOptions, which each later load
 * applies. setImage posts its work so autosize reads width and height when it runs. setImageBySize
 * then picks a URL, prefers a file of the same name in filesDir, and loads it with the shared
 * requestListener, which updates isImageLoaded and passes results on to glideListeners.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.elberex.commonresources.R
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.dp
import java.io.File

class ElberexImageComponentView : AppCompatImageView {

    enum class Style {
        Squad, Round, Circle;

        companion object {
            /**
             * Maps attribute integers 2 and 3 to Round and Circle; 0, 1 and any other value give
             * Squad, so unknown XML values fall back instead of throwing.
             */
            fun valueOf(value: Int): Style {
                return when (value) {
                    2 -> Round
                    3 -> Circle
                    else -> Squad
                }
            }
        }
    }

    enum class TypeImage(val type: Int) {
        NORMAL(1), WIDE(2);

        companion object {
            /**
             * Only 1 gives NORMAL; every other value, including 0, gives WIDE.
             */
            fun valueOf(type: Int): TypeImage {
                return when (type) {
                    1 -> NORMAL
                    else -> WIDE
                }
            }
        }
    }

    /**
     * Corner radius for Round style, passed through context.dp when options are built; 0 or less
     * builds no rounded-corner options.
     */
    private var radius: Int = 0
    private var autoSize = false
    private var style: Style = Style.Squad
    private var typeImage: TypeImage = TypeImage.NORMAL
    /**
     * Size variant asked of Image; recomputed on each posted load when autoSize is on, otherwise
     * fixed by the size_image attribute.
     */
    private var size: Image.Size = Image.Size.ORIGIN
    var placeholder: Drawable? = null
        /**
         * The renamed JVM setter avoids a signature clash with the explicit setPlaceholder below;
         * both write the same field.
         */
        @JvmName("assignPlaceholder") set

    fun setPlaceholder(value: Drawable?) { placeholder = value }

    /**
     * The last image given; setting it loads the image as setImage does.
     */
    var image: Image? = null
        /**
         * Renamed so the generated setter does not clash on the JVM with the setImage(Image?)
         * function.
         */
        @JvmName("assignImage") set(value) {
            field = value
            setImage(value)
        }
    private var requestListener: RequestListener<Drawable>? = null
    /**
     * Built by applyOptions and applied to every Glide load; null for Squad, so those loads get no
     * extra transformation.
     */
    var requestOptions: RequestOptions? = null

    /**
     * Called in list order; the declared type is read-only, so subscribers are changed by
     * assigning a new list.
     */
    var glideListeners: List<GlideListener> = mutableListOf()

    /**
     * True only after the last listened request succeeded; a failure resets it, but a null image
     * or a new request does not.
     */
    var isImageLoaded = false
        private set

    private var ignoreAttrs = false

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

      fun setPlaceholderRes(placeholderId: Int) {
        placeholder = ContextCompat.getDrawable(context, placeholderId)
    }

      /**
       * When ignoreAttrs is set or attrs is null, no attributes are read and no request options are
       * built until applyOptions is called again; the request listener is built either way.
       */
      fun init(attrs: AttributeSet?) {
        if (!ignoreAttrs && attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ElberexImageComponentView, 0, 0)
            try {
                autoSize =
                    a.getBoolean(R.styleable.ElberexImageComponentView_autosize, autoSize)

                // The current ordinal is the default, and Style.valueOf maps it back: ordinal 0
                // gives Squad.
                val styleInt = a.getInteger(R.styleable.ElberexImageComponentView_image_style, style.ordinal)
                 style = Style.valueOf(styleInt)

                // The default 3 and any value outside 0 to 2 select ORIGIN.
                val intSize = a.getInteger(R.styleable.ElberexImageComponentView_size_image, 3)
                size = when(intSize){
                    0 -> { Image.Size.SMALL }
                    1 -> { Image.Size.MEDIUM }
                    2 -> { Image.Size.LARGE }
                    else -> Image.Size.ORIGIN
                }
                radius = a.getInteger(R.styleable.ElberexImageComponentView_radius_image, radius)
                // Overwrites any earlier placeholder, with null when the attribute is absent.
                placeholder = a.getDrawable(R.styleable.ElberexImageComponentView_placeholder)
                val indexScalType = a.getInt(R.styleable.ElberexImageComponentView_android_scaleType,
                    ImageView.ScaleType.CENTER_CROP.ordinal)
                // The attribute integer is used as an index into ScaleType.values(); it defaults
                // to CENTER_CROP's ordinal.
                scaleType = ImageView.ScaleType.values()[indexScalType]

                val typeImageInt = a.getInteger(R.styleable.ElberexImageComponentView_type_image, 1)
                typeImage = TypeImage.valueOf(typeImageInt)
                // Runs after style, radius and scaleType are set, since all three feed the
                // options.
                applyOptions()

            } finally {
                a.recycle()
            }
        }
        applyRequestListener()
        // Layout previews run no load, so they show the placeholder or a stock gallery icon.
        if (isInEditMode) {
            placeholder?.let {
                setImageDrawable(it)
            } ?: setImageResource(android.R.drawable.ic_menu_gallery)
        }
    }

    private fun applyRequestListener(){
        requestListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                isImageLoaded = false
                glideListeners.apply { forEach {
                    it?.onError(placeholder)
                }

                }
                // Returning false lets Glide go on and handle the failure on this view itself.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                isImageLoaded = true
                glideListeners.apply {
                    forEach {
                        it?.onSuccess(resource)
                    }
                }

                // Returning false lets Glide set the resource on this view after the listeners are
                // told.
                return false
            }
        }
    }

    private fun applyOptions() {
        // FIT_CENTER keeps the whole image; any other scale type is cropped to fill before the
        // corners are rounded.
        val scaleTransformation = if (scaleType == ScaleType.FIT_CENTER) {
            FitCenter()
        } else {
            CenterCrop()
        }
        when (style) {
            Style.Round -> {
                // With a radius of 0 or less, requestOptions is left as it was, so an earlier
                // setting stays in effect.
                if (radius > 0) {
                    requestOptions = RequestOptions().transform(
                        scaleTransformation,
                        RoundedCorners(context.dp(radius))
                    )
                }
            }
            // Circle ignores both radius and scale type.
            Style.Circle -> requestOptions = RequestOptions.circleCropTransform()
            else -> requestOptions = null
        }
    }

      fun setIgnoreAttrs(value: Boolean) {
        ignoreAttrs = value
        // Rebuilds options from the current fields; ignoreAttrs itself only affects later init
        // calls.
        applyOptions()
    }

      fun setStyle(value: Style) {
        style = value
        applyOptions()
    }

      fun setAutosize(value: Boolean) {
        autoSize = value
        applyOptions()
    }

      fun setTypeImage(value: TypeImage) {
        typeImage = value
        applyOptions()
    }

      fun setImage(image: Image?) {
        // Runs later on the UI thread through post, so width and height are read when the block
        // runs, not when setImage is called.
        post {
            if (autoSize) {
                size = if (typeImage == TypeImage.NORMAL) {
                    Image.Ratio.autosize(width, height)
                } else {
                    Image.WideRatio.autosize(width, height)
                }
            }
            setImageBySize(image)
        }
    }

      fun setImage(@DrawableRes res: Int) {
        setImage(ContextCompat.getDrawable(context, res))
    }

    /**
     * Uses the shared options but not requestListener, so isImageLoaded and glideListeners are not
     * updated for local drawables.
     */
    private fun setImage(drawable: Drawable?) {
        Glide.with(context)
            .load(drawable)
            .apply {
                requestOptions?.also {
                    apply(it)
                }
            }
            .apply {
                // Non-bitmap drawables are also set as the placeholder, so they show while the
                // request runs.
                if (drawable !is BitmapDrawable) {
                    placeholder(drawable)
                }
            }
            .into(this)
    }

      fun setRadius(radius: Int) {
        this.radius = radius
        applyOptions()
    }

      /**
       * Uses the exact variant's file URL when Image reports that size, otherwise whatever
       * getAnySizeUrl returns for it.
       */
      fun setImageBySize(image: Image?) {
        var currentUrl: String? = null
        if (image == null) {
            currentUrl = ""
        } else {
            glideListeners.apply {
                forEach {
                    it?.onStart()
                }
            }
            if (image.hasSize(size)) {
                image.getApiFile(size)?.also { apiFile ->
                    currentUrl = apiFile.url
                }
            } else {
                currentUrl = image.getAnySizeUrl(size)
            }
        }

        // A null image shows the placeholder through the unlistened drawable path and reports
        // onError without onStart, then stops.
        if (image == null) {
            placeholder?.let {
                setImage(it)
            }
            glideListeners.apply {
                forEach {
                    it?.onError(placeholder)
                }
            }
            return
        }
          // A copy saved in filesDir under the URL's file name is preferred over the network
          var absoluteFilePath = ""
          // Only the text after the last slash is kept: a URL ending in /img/p1.jpg maps to
          // filesDir/p1.jpg.
          currentUrl?.let {
              absoluteFilePath =
                  context.filesDir.absolutePath + "/" + it.substring(it.lastIndexOf("/") + 1, it.length)
          }
        var file = File(absoluteFilePath)

        // DiskCacheStrategy.ALL caches both the source data and the transformed result for later
        // loads.
        val loadRequestBuilder = Glide.with(context)
            .asDrawable()
                .run {
                    // Checked on every call, so a file saved later is used on the next load.
                    if (file.exists()) load(file)
                    else load(currentUrl)
                }
            .listener(requestListener)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply {
                requestOptions?.also {
                    apply(it)
                }
            }
        placeholder?.apply {
            loadRequestBuilder.placeholder(this)
        }

        // Glide's into(this) cancels any earlier request it holds for this view before starting
        // this one.
        loadRequestBuilder.into(this)
    }

    /**
     * onStart and the null-image onError come from setImageBySize; onSuccess and the other onError
     * calls come from requestListener.
     */
    interface GlideListener {
        fun onStart()
        fun onSuccess(drawable: Drawable)
        fun onError(placeholder: Drawable?)
    }

    companion object AlphaConstants {
        const val ALPHA_100 = 1.0f
        const val ALPHA_20 = 0.2f
    }
}
