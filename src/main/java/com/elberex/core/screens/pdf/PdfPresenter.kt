/*
 * Drives a PDF viewer screen. On creation it decides whether sharing is offered, records whether
 * the file was already stored locally, and loads the PDF through the interactor while progress is
 * shown. The view then reports the rendering outcome through pdfLoaded or pdfLoadError.
 * onBackPressed removes a file that this screen fetched itself, and the share and download actions
 * take the title and url from the screen arguments.
 */
package com.elberex.core.screens.pdf

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.getModuleConfiguration
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.providers.SharePdfProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.analytics.PdfAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.Scheduler

import javax.inject.Inject

class PdfPresenter @Inject constructor(
	@MainThread private val mainThreadScheduler: Scheduler,
	private val configurationManager: ConfigurationManager,
	private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
	private val sharePdfProvider: SharePdfProvider,
	private val pdfAnalyticService: PdfAnalyticService
) : Presenter<BaseRouter, PdfAndroidView, PdfInteractor, PdfArguments>() {
	
	/**
	 * Set in viewCreated from the custom settings or the app configuration, then read by
	 * onMenuPrepare.
	 */
	private var allowPdfShare: Boolean = false
	/**
	 * Captured before loading starts, so it shows whether the file existed before this screen
	 * fetched it; onBackPressed relies on that to keep copies that were already stored.
	 */
	private var isDownloaded: Boolean = false
	
	override fun viewCreated() {
		// Custom settings in the arguments take precedence over the global configuration, and a
		// missing flag there counts as not allowed.
		if (arguments.customSettings != null) {
			allowPdfShare = arguments?.customSettings?.allowPdfSharing ?: false
		} else {
			allowPdfShare = configurationManager.configuration.isAllowPdfShare
		}
		isDownloaded = interactor.getFile(arguments.url).exists()
		// On a load error, progress fades out here. On success it stays visible until the view
		// calls pdfLoaded once rendering finishes.
		addDisposable(
			interactor.getPdfFile(ApiFile(arguments.url, 0))
				.observeOn(mainThreadScheduler)
				.doOnSubscribe { view.fadeInProgress() }
				.doOnError { view.fadeOutProgress() }
				.subscribe(
					{ file ->
						onMenuPrepare()
						view.showPdf(file)
					},
					{
						view.showLoadErrorToast()
						it.printStackTrace()
						router.back()
					}
				)
		)
	}
	
	fun onMenuPrepare() {
		if (allowPdfShare) {
			view.showShareMenuItem()
		} else {
			view.hideShareMenuItem()
		}
	}
	
	fun onBackPressed() {
		if (!isDownloaded) {
			interactor.deleteFile(arguments.url)
		}
	}
	
	fun pdfLoaded() {
		view.fadeOutProgress()
		arguments.callback?.invoke()
	}
	
	fun pdfLoadError() {
		view.fadeOutProgress()
		view.showLoadErrorToast()
		router.back()
	}
	
	fun onShareClick() {
		val module: ConfigurationModule? = getModuleConfiguration()
		// Learning-program modules send an extra share event on top of the generic one.
		if (module?.type == "learning_programs") {
			pdfAnalyticService.sendLJMaterialPdfShareEvent()
		}
		pdfAnalyticService.sendMaterialPdfShareEvent()
		sharePdfProvider.sharePdf(arguments.title, arguments.url)
	}
	
	fun onDownloadClick() {
		view.fadeInProgress()
		interactor.saveToDirectory(arguments.url, arguments.title) { isSaved ->
			if (isSaved) {
				view.fadeOutProgress()
				view.showSaveToDirectorySuccessNotification()
			}
		}
	}
}
