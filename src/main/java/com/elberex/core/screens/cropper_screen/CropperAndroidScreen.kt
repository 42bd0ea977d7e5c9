package com.elberex.core.screens.cropper_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Crops the picture at the given path to the screen's frame (a square, or 16:9 when wide) and
 * hands the cropped file's path to the callback.
 */
class CropperAndroidScreen : Screen<BaseRouter, CropperPresenter, CropperAndroidView, Interactor, CropperScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(CropperPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(CropperAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(Interactor::class.java)
)
