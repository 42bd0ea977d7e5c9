/*
 * Base view for personal data screens that wraps the subclass's own layout inside a shared
 * container layout; on tablets, a click on that container navigates back. The wrapper takes the
 * inner root's place for getRoot and for adding to or removing from the parent container.
 */
package com.elberex.core.screens.personal_data

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

abstract class CommonPersonalDataView<PRESENTER : Presenter<*, *, *, *>> : AndroidView<PRESENTER>() {
	
	private val isTablet: Boolean by lazy {
		BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
	}
	
	private var root: ViewGroup? = null
	
	override fun initAndroidView(container: ViewGroup, progress: View, activity: Activity) {
		val root: ViewGroup = LayoutInflater.from(activity)
			.inflate(R.layout.screen_common_personal_data_container, container, false) as ViewGroup
		super.initAndroidView(container, progress, activity)
		if (isTablet) root.setOnClickListener { presenter.back() }
		this.root = root
		// super.getRoot() is called explicitly because the override would now return the wrapper,
		// which would then be added into itself.
		root.findViewById<FrameLayout>(R.id.content).addView(super.getRoot())
	}
	
	override fun getRoot(): View = root ?: super.getRoot()
	
	override fun addToContainer(container: ViewGroup) {
		container.addView(root)
	}
	
	override fun removeFromContainer(container: ViewGroup) {
		container.removeView(root)
	}
}
