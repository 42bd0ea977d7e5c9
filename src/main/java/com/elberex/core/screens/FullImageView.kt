/*
 * Shows one image at its original size in a zoomable PhotoView, with a close button whose clicks
 * go to the presenter. When the screen is shown, it puts the activity window into fullscreen
 * before calling super.showed(). The flag stays on the window until showStatusBar clears it. The
 * image comes from ImageHelper, which is injected through the constructor.
 */
package com.elberex.core.screens

import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView
import javax.inject.Inject

class FullImageView<ROUTER : BaseRouter> @Inject constructor(
    val imageHelper: ImageHelper
) : AndroidView<FullImagePresenter<ROUTER>>() {

    override fun getLayoutId() = R.layout.screen_full_image

    /**
     * Both views are looked up lazily from root, so the first access must come after the layout is
     * inflated, as it is in bindView.
     */
    private val imageClose by lazy { root.findViewById<ImageView>(R.id.image_close) }
    private val fullImage by lazy { root.findViewById<PhotoView>(R.id.full_image) }

    override fun bindView(view: View) {
        imageClose.setOnClickListener { presenter.onImageCloseClick() }
    }

    override fun showed() {
        getActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.showed()
    }

    override fun isTransparent() = true

    fun showStatusBar(){
        getActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun setImage(image: Image){
        // Asks ImageHelper for the original size, not a reduced one.
        val options = ImageOptions(Image.Size.ORIGIN)
        imageHelper.displayImage(fullImage, image, options, null)
    }
}
