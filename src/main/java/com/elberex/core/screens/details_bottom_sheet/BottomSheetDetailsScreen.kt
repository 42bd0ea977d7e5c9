/*
 * Builds the bottom-sheet details screen from a presenter, a view and an interactor, each taken
 * from the application's assembly.
 */
package com.elberex.core.screens.details_bottom_sheet

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Each part is looked up once, when the screen is constructed; the router and arguments come only
 * as type parameters here.
 */
class BottomSheetDetailsScreen : Screen<BaseRouter, BottomSheetDetailsPresenter, BottomSheetDetailsView, Interactor, BottomSheetDetailsArguments>(
	BaseApp
		.getApplication()
		.assembly
		.getInstance(BottomSheetDetailsPresenter::class.java),
	BaseApp
		.getApplication()
		.assembly
		.getInstance(BottomSheetDetailsView::class.java),
	BaseApp
		.getApplication()
		.assembly
		.getInstance(Interactor::class.java)
)
