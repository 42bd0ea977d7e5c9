/*
 * Builds the list of profile widgets for the info screen and resolves group paths from the groups
 * saved for the user. getDataWidgets first tries the network profile. It stores any result through
 * ProfileDataProvider and falls back to the stored copy by user id. It then turns form answers,
 * chief details, contacts and groups into widgets, appended in that order. Along the way it saves
 * the chosen groups back into UserStorage. getGroupPath reads those saved groups, so it reflects
 * whatever the most recent getDataWidgets call stored.
 */
package com.elberex.profile.screens.info

import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.KeyValue
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.VerificationFieldsOrderProvider
import com.elberex.core.screens.profile.ifNullOrEmpty
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.widgetListOf
import com.elberex.profile.services.ProfileApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class InfoInteractor @Inject constructor(
        private val profileDataProvider: ProfileDataProvider,
        private val userStorage: UserStorage,
        private val profileKeys: ProfileKeys,
        private val profileApi: ProfileApiService,
        private val networkStateProvider: NetworkStateProvider,
        private val verificationFieldsOrderProvider: VerificationFieldsOrderProvider) : Interactor() {

    /**
     * Read once when the interactor is created, so a connection that drops or returns later does
     * not change which source getDataWidgets uses.
     */
    val isOnline: Boolean = networkStateProvider.isConnected()

    /**
     * Runs network and storage calls in sequence, so the presenter invokes it on the IO
     * dispatcher. The forms and chief widgets are optional, the contacts widget is always added,
     * and the groups widget appears only when there are groups.
     */
    suspend fun getDataWidgets(): List<Widget> {
        val widgets = mutableListOf<Widget>()
        val user = userStorage.getUser()

        // загрузка начальных данных
        val profileBean = if (isOnline)
            // A null success, like being offline, leaves profileBean null, which sends the code to
            // the stored copy below.
            profileApi.getUserProfile().success
        else
            null

        var profileDataBean: ProfileDataBean? = null

        //обновление данных
        if (profileBean != null) {
            profileDataBean = ProfileDataBean(
                    id = profileBean.id,
                    personalData = profileBean.personalData,
                    chief = profileBean.chief,
                            formAnswers = profileBean.formAnswers
            )
            // Storing the fresh bean lets a later offline call find the same data by user id.
            profileDataProvider.addObject(profileDataBean)
        }

        if (profileDataBean == null) {
            // This can still be null when nothing was ever stored, in which case the forms and
            // chief widgets are skipped.
            profileDataBean = profileDataProvider.getObject(user.id)
        }

        profileDataBean?.apply {
            formAnswers?.let {
                // An empty answer list adds no widget, the same as a null one.
                when (it.isNotEmpty()) {
                    true -> {
                        val names = profileKeys.forms
                        // Answers are shown by their order field rather than the order the server
                        // returned them in.
                        val data = widgetListOf(*it.sortedBy { formAnswer -> formAnswer.order }.map { formAnswer ->
                            KeyValue(formAnswer.name, formAnswer.answer)
                        }.toTypedArray())
                        widgets.add(Widget(4, names, 1, "", data = data))
                    }
                    else -> {
                    }
                }
            }
        }

        // руководитель
        profileDataBean?.chief?.apply {
            val chiefPhone: String? = this.phone
            val chiefEmail: String? = this.email
            val chiefName: String? = this.name
            // A chief with no phone, email or name at all gets no widget.
            if (chiefPhone.isNullOrEmpty() && chiefEmail.isNullOrEmpty() && chiefName.isNullOrEmpty()) {
                return@apply
            }
            // Missing values are shown as "-" so the row still appears.
            val cPhone = chiefPhone.ifNullOrEmpty("-")
            val cEmail = chiefEmail.ifNullOrEmpty("-")
            val data = widgetListOf(
                    *mutableListOf<KeyValue>().apply {
                        add(KeyValue(profileKeys.initials, chiefName.ifNullOrEmpty("-")))
                        addAll(mutableListOf<KeyValue>().apply {
                            verificationFieldsOrderProvider.get().forEach {
                                // Row order follows the provider, and keys other than "phone" and
                                // "email" add nothing. Only values longer than one character get a
                                // clickable type, so the "-" placeholder becomes typeNone while
                                // "123" becomes typeChiefPhone.
                                when (it) {
                                    "phone" -> add(KeyValue(profileKeys.phone, cPhone, if (cPhone.length > 1) KeyValue.typeChiefPhone else KeyValue.typeNone))
                                    "email" -> add(KeyValue(profileKeys.email, cEmail, if (cEmail.length > 1) KeyValue.typeChiefEmail else KeyValue.typeNone))
                                }
                            }
                        })
                    }.toTypedArray())
            widgets.add(Widget(3, profileKeys.manager, 2, "", data = data))
        }

        // данные из таблицы пользователя
        with(user) {
            // Emptiness is checked first so each row can swap in both a placeholder text and an
            // empty type.
            val isEmailEmpty = email.isNullOrEmpty()
            val isPhoneEmpty = phone.isNullOrEmpty()
            widgets.add(
                    Widget(
                            1,
                            profileKeys.contacts,
                            3,
                            "",
                            data = widgetListOf(*mutableListOf<KeyValue>().apply {
                                // Uses the same provider order as the chief rows, so contacts and
                                // chief list phone and email the same way.
                                verificationFieldsOrderProvider.get().forEach {
                                    when (it) {
                                        "phone" -> add(
                                                KeyValue(
                                                        profileKeys.phone,
                                                        if (isPhoneEmpty) profileKeys.emptyPhone else phone,
                                                        if (isPhoneEmpty) KeyValue.typePhoneEmpty else KeyValue.typePhone
                                                )
                                        )
                                        "email" -> add(
                                                KeyValue(
                                                        profileKeys.email,
                                                        if (isEmailEmpty) profileKeys.emptyEmail else email,
                                                        if (isEmailEmpty) KeyValue.typeEmailEmpty else KeyValue.typeEmail
                                                )
                                        )
                                    }
                                }

                            }.toTypedArray())
                    ))
        }

        // Server groups win when the network profile loaded; otherwise the groups already saved
        // with the user are kept.
        val groups: List<GroupBean> = profileBean?.groups ?: user.groups
        val tempUser = userStorage.getUser()
        tempUser.groups = groups
        // The user is re-read and saved with these groups so getGroupPath works on the list just
        // shown.
        userStorage.saveUser(tempUser)

        if (groups.isNotEmpty()) {
            val myGroups = profileKeys.myGroups
            val data = WidgetList<KeyValue>().apply {
                groups.forEach {
                    // The group id is carried in the row so a click can pass it back to
                    // getGroupPath.
                    add(KeyValue(it.name.orEmpty(), it.lastGroup.name.orEmpty(), KeyValue.typeGroup, it.id))
                }
            }
            widgets.add(Widget(2, myGroups, 4, "", data = data))
        }

        return widgets
    }

    /**
     * Finds the top group with this id and walks its child chain. Names of intermediate groups go
     * into the path, and the last child's name is returned separately. For A→B→C with parentId of
     * A the result is ("A / B / ", "C"). A match with no child gives ("A", ""), and no match gives
     * ("", "").
     */
    fun getGroupPath(parentId: Int): Pair<String, String> {
        var name = ""
        var lastGroup = ""

        var group = userStorage.getUser().groups.firstOrNull {
            it.id == parentId
        }?.apply { name = this.name.orEmpty() }?.child

        while (group != null) {
            name += " / "
            if (group.child != null)
                name += group.name
            else lastGroup = group.name.orEmpty()

            group = group.child
        }

        return Pair(name, lastGroup)
    }
}
