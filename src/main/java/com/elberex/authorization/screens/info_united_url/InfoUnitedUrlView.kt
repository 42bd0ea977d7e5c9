/*
 * Shows a transparent bottom sheet whose text ends with the sales team email as a tappable link.
 * Tapping the link asks the presenter to open an email app for that address. Portrait orientation
 * is forced only when the device is not a tablet.
 */
package com.elberex.authorization.screens.info_united_url

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.container_manager.animators.ScreenAnimator
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.makeLinkString
import com.elberex.core.setDeeplinkText
import com.elberex.core.string
import javax.inject.Inject

class InfoUnitedUrlView @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : BottomSheetView<InfoUnitedUrlPresenter>(),
    ScreenAnimator {

    companion object {
        /**
         * Puts a space between the lead-in text and the marked email and adds a final period, so
         * "Become a client" and "x@y" give "Become a client x@y." with x@y marked.
         */
        private const val FORMAT_OUT_CLIENTS = "%s %s."
    }
    private lateinit var ourClientTextView: TextView

    override fun isTransparent(): Boolean = true

    override fun getLayoutId(): Int = R.layout.screen_frame_info_united_url

    override fun isForcePortrait(): Boolean = !isTablet

    override fun bindView(view: View) {
        val becomeClientText = context.string(R.string.auth_become_our_client_text)
        val salesTeamEmail = context.string(R.string.common_ekvio_sales_team_email_text)
        ourClientTextView = view.findViewById(R.id.our_client_text)
        // Only the formatted copy carries link markup, and the click handler gets the plain
        // salesTeamEmail.
        val text = FORMAT_OUT_CLIENTS.format(becomeClientText, salesTeamEmail.makeLinkString())

        ourClientTextView.setDeeplinkText(text) {
            presenter.openEmail(salesTeamEmail)
        }
    }

}
