/*
 * Supplies placeholder images for when pictures of materials, avatars, programs and surveys cannot
 * be shown, both as bare drawable resource ids and as ErrorDesc pairs of a colour and a drawable.
 * Survey placeholders change colour with the material status. attestationStubColor is computed
 * once, when the instance is created, from the context resolved through the application assembly.
 */
package com.elberex.core.providers

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.elberex.core.Constants
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialStatus
import com.elberex.core.view.image.ErrorDesc
import javax.inject.Singleton

@Singleton
public class ErrorDescProvider {

    private val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    public val materialStub: ErrorDesc = ErrorDesc(
        backgroundResource = R.color.stub,
        placeholderResource = R.drawable.ic_material_stub
    )

    public val lockStubResource: Int = R.drawable.ic_stub_lock_material_component

    public val checkingStubResource: Int = R.drawable.ic_stub_checking_material_component

    public val materialStubResource: Int = R.drawable.ic_stub_material_component

    public val materialWideStubResource: Int = R.drawable.ic_stub_wide_material_component

    public val avatarStubResource: Int = R.drawable.ic_avatar_stub

    public val avatarStubDarkResource: Int = R.drawable.ic_avatar_dark

    public val avatarStub: ErrorDesc = ErrorDesc(
        placeholderResource = R.drawable.ic_avatar_stub,
    )

    public val avatarStubDark: ErrorDesc = ErrorDesc(
        placeholderResource = R.drawable.ic_avatar_dark,
    )

    public val programStubResource: Int = R.drawable.ic_stub_wide_program_component

    /**
     * Unlike the other members, this holds a resolved colour value rather than a resource id: the
     * secondary colour with its alpha replaced by Constants.AlPHA_40.
     */
    public val attestationStubColor: Int =
        ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.secondary), Constants.AlPHA_40)

    /**
     * Возвращает заглушку для изображения анкеты в зависимости от статуса
     * @param status - статус
     */
    public fun getSurveyErrorDesc(status: MaterialStatus): ErrorDesc {
        // The when has no else branch, so it compiles only while these branches cover every
        // MaterialStatus, and a new status needs a branch here; only the colour resource differs
        // between the branches.
        return when (status) {
            MaterialStatus.NOT_PASSED_YET -> {
                ErrorDesc(
                    R.color.secondary,
                    R.drawable.ic_survey_with_padding
                )
            }
            MaterialStatus.FAILED -> {
                ErrorDesc(
                    R.color.wrong,
                    R.drawable.ic_survey_with_padding
                )
            }
            MaterialStatus.PASSED -> {
                ErrorDesc(
                    R.color.correct,
                    R.drawable.ic_survey_with_padding
                )
            }
        }
    }

    /**
     * A Kotlin property already gets a JVM getter named getAvatarStubResource, so this function
     * would clash with it; JvmName gives the function a distinct JVM name, and the two members
     * below follow the same pattern.
     */
    @JvmName("avatarStubResourceValue")
    public fun getAvatarStubResource(): Int = avatarStubResource

    @JvmName("materialStubValue")
    public fun getMaterialStub(): ErrorDesc = materialStub

    @JvmName("programStubResourceValue")
    public fun getProgramStubResource(): Int = programStubResource
}
