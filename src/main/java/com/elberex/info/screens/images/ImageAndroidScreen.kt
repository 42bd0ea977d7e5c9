/*
 * Binds ImagePresenter, the full-screen image view and a generic interactor into a Screen routed
 * by InfoAndroidRouter and fed with ImageArguments.
 */
package com.elberex.info.screens.images

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ImageAndroidScreen @Inject constructor(
    presenter: ImagePresenter,
    view: ImageFullScreenAndroidView,
    interactor: Interactor
) :Screen<InfoAndroidRouter,ImagePresenter, ImageFullScreenAndroidView, Interactor, ImageArguments>(presenter, view, interactor){
}
