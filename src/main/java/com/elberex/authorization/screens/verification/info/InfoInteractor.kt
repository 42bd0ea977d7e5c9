/*
 * Builds the component lists for a user-verification info screen and sends the filled-in answers
 * for checking. getDataForInfo makes a header and, when needed, first and last name fields.
 * getGroups pages through root groups, keeps only those the verification storage lists, and adds a
 * continue button. infoRequest reads the same components back: CategoryComponent splits them into
 * plain field values and group choices, and both maps go to the auth service. All services are
 * fetched from the application assembly when the interactor is built.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

class InfoInteractor : Interactor() {
    private val userStorage: UserStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    internal val stringProvider: AuthorizationStringProvider =
        BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
    private val verificationStorage: UserVerificationStorage =
        BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val networkProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val authInteractorService: AuthRetrofitInteractorService =
        BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    /**
     * Items without a category are skipped. Group items need both a ParentIdComponent and an
     * IdComponent, or they are dropped. A later item with the same parent replaces the earlier
     * choice. For example, parent 5 with id 12 gives groups["5"] = 12. Other items send their
     * input, or "" if they have no UserInputComponent.
     */
    suspend fun infoRequest(args: List<ComponentData>): BaseElberexBean<Int, Map<String, Any>> {
        val data = mutableMapOf<String, String>()
        // parent group id -> selected group id
        val groups = mutableMapOf<String, Int>()
        args.forEach {
            val key =
                (it.data[CategoryComponent::class.java] as? CategoryComponent)?.category ?: return@forEach
            if (key == ProfileBean.FIELD_GROUPS) {
                val groupId =
                    (it.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id
                        ?: return@forEach
                val id =
                    (it.data[IdComponent::class.java] as? IdComponent)?.id ?: return@forEach
                // The parent id becomes a String key, while the selected id stays an Int.
                groups[groupId.toString()] = id
            } else {
                data[key] = (it.data[UserInputComponent::class.java] as? UserInputComponent)?.input
                    ?: ""
            }
        }
        return authInteractorService.verifyUserInfo(data, groups)
    }

    fun isOnline(): Boolean = networkProvider.isConnected()

    fun getDataForInfo(): List<ComponentData> {
        val data: MutableList<ComponentData> = mutableListOf()
        data.add(ComponentData {
            +TypeIdComponent(1)
            +TitleComponent(stringProvider.infoTitle)
            +DescriptionComponent(stringProvider.infoSubtitle)
        })
        // Either requested name brings in both name fields, so first and last name are always
        // shown as a pair.
        if (verificationStorage.contains(ProfileBean.FIELD_FIRST_NAME) || verificationStorage.contains(ProfileBean.FIELD_LAST_NAME)) {
            data.add(ComponentData {
                val value: String = userStorage.user.firstName
                +TypeIdComponent(2)
                +TypeStringComponent("clearable")
                +UserInputComponent(value)
                +DescriptionComponent(stringProvider.infoFirstNameHint)
                +CategoryComponent(ProfileBean.FIELD_FIRST_NAME)
                // A name the user already has is locked and marked selected. An empty name stays
                // open for input.
                if (value.isNotEmpty()) {
                    +IsLockComponent
                    +IsSelectedComponent
                }
            })
            data.add(ComponentData {
                val value: String = userStorage.user.lastName
                +TypeIdComponent(2)
                +TypeStringComponent("clearable")
                +UserInputComponent(value)
                +DescriptionComponent(stringProvider.infoLastNameHint)
                +CategoryComponent(ProfileBean.FIELD_LAST_NAME)
                if (value.isNotEmpty()) {
                    +IsLockComponent
                    +IsSelectedComponent
                }
            })
        }
        return data
    }

    suspend fun getGroups(page: Int): Pair<List<ComponentData>, Meta?> {
        val data = mutableListOf<ComponentData>()
        val result = authInteractorService.getRootGroups(page)
        result.success.groups.forEach {
            // Only groups whose ids the verification storage asks for become dropdowns. The
            // storage list is read again for each group.
            if (verificationStorage.getGroupsIdsForVerification().contains(it.id)) {
                // The dropdown starts with empty input. ParentIdComponent holds this group's id,
                // which infoRequest later uses as the map key.
                data.add(ComponentData {
                    +TypeIdComponent(2)
                    +TypeStringComponent("dropdown")
                    +UserInputComponent("")
                    +DescriptionComponent(it.name)
                    +ParentIdComponent(it.id)
                    +IsGroupComponent
                    +CategoryComponent(ProfileBean.FIELD_GROUPS)
                })
            }
        }
        // The continue button is added on every page, after that page's groups.
        data.add(ComponentData {
            +TypeIdComponent(4)
            +TitleComponent(stringProvider.continueText)
        })
        // Meta is passed back with the items so the caller can request the next page.
        return Pair(data, result.success.meta)
    }

}
