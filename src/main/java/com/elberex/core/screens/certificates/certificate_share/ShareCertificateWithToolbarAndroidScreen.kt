package com.elberex.core.screens.certificates.certificate_share

import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * The share sheet over a certificate screen that shows its own toolbar, so the activity's action
 * bar stays hidden.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class ShareCertificateWithToolbarAndroidScreen @Inject constructor(
    presenter: ShareCertificatePresenter,
    view: ShareCertificateAndroidView,
    interactor: ShareCertificateInteractor
) : ShareCertificateAndroidScreen(presenter, view, interactor)
