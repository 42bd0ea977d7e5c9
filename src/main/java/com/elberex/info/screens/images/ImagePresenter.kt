/*
 * Keeps the image path from ImageArguments, re-reads it each time the screen is shown and passes
 * it to the view, and derives the screen title from the path's file name.
 */
package com.elberex.info.screens.images

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import java.io.File

class ImagePresenter : Presenter<InfoAndroidRouter, ImageFullScreenAndroidView, Interactor, ImageArguments>() {

	private var path : String? = null

	override fun setArguments(arguments : ImageArguments){
		super.setArguments(arguments)
		path = arguments.getPath()
	}

	override fun showed() {
		path = getArguments().getPath()

		path?.let {
			view.setImageFile(it)
		}

	}

	override fun hided() {

	}

	fun getName (): String{
		return getFileName(path)
	}
	/**
	 * Strips only the last extension: "scheme.v2.png" gives "scheme.v2", and a name without a dot
	 * is returned whole.
	 */
	private fun getFileName (path :String? ): String{
		var file = File(path)
		var fileName = file.name
		val extensionIndex = fileName.lastIndexOf(".")
		if (extensionIndex < 0) return fileName
		return  fileName.substring(0,extensionIndex)

	}
}
