/*
 * Builds a localized text block from the app version, company id, Android release and API level,
 * device name and user login. companyId and appVersion are read once, at construction, from the
 * application's assembly, so BaseApp must be set up before this class is created. get formats all
 * the values into one string resource and returns an empty string if the package lookup throws
 * NameNotFoundException.
 */
package com.elberex.message_chat.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.message_chat.R
import com.elberex.screens.android.di.AppContext

import javax.inject.Inject

class DeviceInfoProvider @Inject constructor(
    @AppContext private val context: Context,
    private val userStorage: UserStorage
) {

    private val companyId: Int =
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    private val appVersion: String =
        BaseApp.getApplication().assembly.getNamedInstance(String::class.java, AppVersion::class.java)

    /**
     * If the model string already starts with the manufacturer, which is a case-sensitive check,
     * only the model is used. So "Maker" with "Maker Z1" gives "Maker Z1", and "maker" with "Z1"
     * gives "Maker Z1".
     */
    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            model.capitalize()
        } else {
            manufacturer.capitalize() + " " + model
        }
    }

    fun get(): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
            // The arguments must follow the placeholder order in the resource. The OS part reads
            // like "13 (33)". Exceptions other than NameNotFoundException, such as any thrown by
            // getUser, are not caught here.
            context.resources.getString(
                R.string.messages_system_info_contact_us,
                appVersion,
                companyId.toString(),
                "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})",
                getDeviceName(),
                userStorage.getUser().login
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }
}
