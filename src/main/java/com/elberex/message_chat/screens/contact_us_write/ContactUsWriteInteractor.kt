/*
 * Sends a support feedback request by trimming the subject and message and passing them to the
 * messages API with a plain-text block about the current user. That block covers the user's
 * company, groups, profile form answers, app version and device. The block is built in a
 * StringBuilder one row at a time, each row being a label, a space, a value and a newline. The
 * device description goes last. The block is built at the moment sendFeedback is called, on the
 * caller's thread, before anything subscribes to the returned Single.
 */
package com.elberex.message_chat.screens.contact_us_write

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.data.DeviceInfoProvider
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class ContactUsWriteInteractor @Inject internal constructor(
    private val messagesApiService: MessagesApiService,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val userStorage: UserStorage,
    private val manager: ConfigurationManager,
    private val profileDataProvider: ProfileDataProvider,
    @AppVersion val appVersion: String
) : Interactor() {
    /**
     * Resolved once when the interactor is constructed, from the app-wide assembly rather than the
     * injected constructor parameters.
     */
    private val companyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    fun sendFeedback(subject: String, message: String): Single<BaseElberexBean<Int, Any>> {
        // The info block is evaluated here as an argument, so user, profile and configuration are
        // read at call time.
        return messagesApiService.sendFeedback(subject.trim(), message.trim(), getUserAdditionalInfo())
    }

    private fun getUserAdditionalInfo(): String {
        val builder = java.lang.StringBuilder()
        val user = userStorage.getUser()
        val profileData = profileDataProvider.getObject(user.id)

        // Example: company id 7 and name Shop give the row "company_name [7] Shop"; a null company
        // name is formatted as the text null.
        builder.appendUserInfo(
            "company_name",
            String.format(
                "[%d] %s",
                companyId,
                manager.getConfiguration().company?.name,
            )
        )
        builder.appendUserInfo("User_name", String.format("%s %s", user.firstName, user.lastName))
        builder.appendUserInfo("User_email", user.email)
        builder.appendUserInfo("User_phone", user.phone)
        builder.appendUserInfo("platform", "android_platform")
        builder.appendUserInfo("app_version", appVersion)
        builder.appendUserInfo("login", user.login)
        // Only the BOSS role is reported as manager; every other role value is reported as
        // employee.
        builder.appendUserInfo(
            "role",
            if (user.role == User.Role.BOSS) {
                "manager"
            } else {
                "employee"
            }
        )
        builder.appendUserInfo("manager_email", user.chief.email)
        // Each group adds one row labelled with the group's own name, whose value is the id and
        // name of its lastGroup.
        user.groups.forEach {
            val group = it.lastGroup
            val groupInfo = "[${group.id}] ${group.name}"
            builder.appendUserInfo(it.name, groupInfo)
        }

        // Profile data may be absent for this user id, in which case no form-answer rows are
        // written.
        profileData?.run {
            profileData.formAnswers?.forEach {
                builder.appendUserInfo(it.name, "[${it.id}] ${it.answer}")
            }
        }

        // The device description is appended as-is with no label, followed by one closing newline.
        builder.append(deviceInfoProvider.get())
        builder.append("\n")
        return builder.toString()
    }

    /**
     * Because INFO_ROW uses %s, a null label or value is written as the text null rather than
     * skipped.
     */
    private fun StringBuilder.appendUserInfo(label: String?, value: String?) {
        append(String.format(INFO_ROW, label, value))
        append("\n")
    }

    private companion object {
        const val INFO_ROW = "%s %s"
    }
}
