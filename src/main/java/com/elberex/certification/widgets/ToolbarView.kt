/*
 * Builds the certification toolbar: a back icon, a title, a logo and a question index label
 * inflated from one layout. prepare, run by every constructor, binds the four child views and sets
 * the back icon from an XML attribute, so the lateinit fields are set before any public method
 * runs. The remaining methods set text, images, visibility and click listeners on those children;
 * the logo can come from a drawable, a bitmap or an Image whose origin URL is mapped to a local
 * file name.
 */
package com.elberex.certification.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elberex.certification.R
import com.elberex.commonresources.data.api.Image
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable

class ToolbarView : FrameLayout {
    private lateinit var titleView: TextView
    private lateinit var iconView: ImageView
    private lateinit var questionIndex: TextView
    /**
     * Exposed read-only so callers can work with the logo view directly.
     */
    lateinit var logoView: ImageView
        private set

    constructor(context: Context) : super(context) {
        prepare(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        prepare(context, attrs)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        prepare(context, attrs)
    }

    private fun prepare(context: Context, attrs: AttributeSet?) {
        val root: View = inflate(context, R.layout.layout_certification_toolbar, this)
        titleView = root.findViewById(R.id.title)
        iconView = root.findViewById(R.id.back)
        logoView = root.findViewById(R.id.logo)
        questionIndex = root.findViewById(R.id.question_index)
        // Without attributes the icon keeps whatever the layout gives it; with attributes but no
        // drawable value, getDrawable returns null and the icon is cleared.
        attrs?.let {
            val typedArray: TypedArray =
                    context.theme.obtainStyledAttributes(attrs, R.styleable.ToolbarView, 0, 0)
            val drawable = try {
                typedArray.getDrawable(R.styleable.ToolbarView_drawable)
            } finally {
                typedArray.recycle()
            }
            iconView.setImageDrawable(drawable)
        }
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    fun showLogo() {
        logoView.visibility = View.VISIBLE
    }

    fun hideLogo() {
        logoView.visibility = View.GONE
    }

    fun setLogo(drawable: Drawable?) {
        if (drawable != null) {
            logoView.setImageDrawable(drawable)
            showLogo()
        }
    }

    /**
     * Unlike the Drawable overload, this leaves logo visibility as it is, and a null bitmap is
     * ignored.
     */
    fun setLogo(bitmap: Bitmap?) {
        if (bitmap != null) {
            logoView.setImageBitmap(bitmap)
        }
    }

    /**
     * Resolves the file name for the origin URL through the naming rule and decodes it; if the
     * file cannot be decoded, decodeFile returns null and the logo is left unchanged. A null image
     * or URL does nothing.
     */
    fun setLogo(image: Image?) {
        if (image == null) return
        val origin = image.origin
        if (origin?.url != null) {
            val filenameFromDownloadable = AndroidSimpleFilesDirNamingRule(context).getFilenameFromDownloadable(SimpleUrlDownloadable(origin.url))
            setLogo(BitmapFactory.decodeFile(filenameFromDownloadable))
        }
    }

    /**
     * Passes the activated state to the title only.
     */
    override fun setActivated(activated: Boolean) {
        titleView.isActivated = activated
    }

    fun setOnBackClickListener(onBackClickListener: OnClickListener?) {
        iconView.setOnClickListener(onBackClickListener)
    }

    fun setOnQuestionIndexListener(onQuestionIndexClickListener: OnClickListener?) {
        questionIndex.setOnClickListener(onQuestionIndexClickListener)
    }

    fun setIconDrawable(drawable: Int) {
        iconView.setImageResource(drawable)
    }

    fun clearIconDrawable() {
        iconView.setImageDrawable(null)
    }

    fun showQuestionIndex() {
        questionIndex.visible()
    }

    fun hideQuestionIndex() {
        questionIndex.gone()
    }

    fun setQuestionIndex(value: String) {
        questionIndex.text = value
    }
}
