/*
 * Shows the app version and company id as text, optionally followed by a "by" link. updateText
 * looks up the version and the company id through the application assembly. In a united build the
 * id comes from AuthStorage; otherwise it comes from CompanyIdProvider. onFinishInflate calls
 * updateText once. Calling hideForceByElberex only sets a flag, so it changes the text only after
 * updateText is called again.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.color
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.makeLinkString
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.setDeeplinkText
import com.elberex.core.string
import java.util.Locale

class VersionView : AppCompatTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Read only inside updateText. Once set, it cannot be cleared.
     */
    private var hideForceByElberex = false

    fun hideForceByElberex() {
        hideForceByElberex = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        updateText()
    }

    fun updateText() {
        val version = BaseApp.getApplication().assembly.getNamedInstance(
            String::class.java,
            AppVersion::class.java,
        )
        // javaObjectType gives java.lang.Boolean rather than the primitive boolean type, which
        // matters when the class is used as a lookup key.
        val companyId: Int = if (BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)) {
            BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java).currentCompanyId
        } else {
            BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()
        }
        // A company id of 0 counts as no id, so the hint text that has only the version
        // placeholder is used.
        val text: String = if (companyId == 0) {
            // Locale.ROOT keeps the number formatting the same whatever the device locale.
            String.format(Locale.ROOT, context.getString(R.string.auth_version_no_id_hint_text), version)
        } else {
            String.format(Locale.ROOT, context.getString(R.string.auth_version_hint_text), version, companyId)
        }
        // If the colour resource resolves to 0 (fully transparent), the link suffix is dropped,
        // just as it is when hideForceByElberex has been called.
        if (context.color(R.color.poweredByElberexColor) != 0 && !hideForceByElberex) {
            val byText = context.string(R.string.common_by_text)
            val stub = context.string(R.string.common_by_elberex_stub_text).makeLinkString()
            // Joins the version text, the "by" word and the link text with single spaces. The
            // lambda runs when the link is tapped.
            setDeeplinkText(String.format("%s %s %s", text, byText, stub)) {
                BaseApp.getApplication().assembly.getInstance(OpenLinkAction::class.java).open("https://vendor.example")
            }
        } else {
            setText(text)
        }
    }
}
