/*
 * Displays a local image file in a zoomable PhotoView; the presenter pushes the path in through
 * setImageFile and supplies the title.
 */
package com.elberex.info.screens.images

import android.graphics.BitmapFactory
import android.view.View
import com.elberex.info.R
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView
import com.github.chrisbanes.photoview.PhotoViewAttacher

class ImageFullScreenAndroidView : AndroidView<ImagePresenter>() {

	private  val imageView by lazy {root.findViewById<PhotoView>(R.id.image)  }

	override fun bindView(view: View) {
		PhotoViewAttacher(imageView)

	}

	override fun getLayoutId(): Int = R.layout.screen_image

	override fun getTitle(): String = presenter.getName()

	fun setImageFile(localPath :String){
		// Decodes the whole file on the calling thread; an unreadable path makes decodeFile return
		// null, which clears the image.
		imageView.setImageBitmap(BitmapFactory.decodeFile(localPath))
	}

}
