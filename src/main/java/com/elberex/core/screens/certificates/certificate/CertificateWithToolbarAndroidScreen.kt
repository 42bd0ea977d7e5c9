package com.elberex.core.screens.certificates.certificate

import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * A certificate opened on a tablet as a screen of its own: its layout's toolbar carries close and
 * share, so the activity's action bar stays hidden.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class CertificateWithToolbarAndroidScreen @Inject constructor(
    presenter: CertificatePresenter,
    view: CertificateAndroidView,
    interactor: CertificateInteractor
) : CertificateAndroidScreen(presenter, view, interactor)
