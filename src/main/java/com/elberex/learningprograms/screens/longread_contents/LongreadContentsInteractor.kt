/*
 * Turns one learning material into the data for the longread contents screen: its name, its
 * overall progress and an ordered list of pages. Pages are sorted by order. Each page carries its
 * title and uuid, plus read, locked and selected markers worked out from the material's statistics
 * and the user's skip permission. The result is delivered through the caller's emitter from a
 * coroutine.
 */
package com.elberex.learningprograms.screens.longread_contents

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UuidComponent
import com.elberex.core.data.WasReadComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor

class LongreadContentsInteractor : Interactor() {

    private val userStorage: UserStorage = BaseApp.getApplication()
            .assembly
            .getInstance(UserStorage::class.java)

    val compoundProvider: LearningProgramsCompoundProvider = BaseApp.getApplication()
            .assembly
            .getInstance(LearningProgramsCompoundProvider::class.java)

    fun getSections(id: Int, uuid: String, emitter: EmitListener<ComponentData>) {
        // Read once, before the coroutine starts; either this user flag or the material's own flag
        // lets the user skip unfinished pages.
        val allowSkipPages = userStorage.user.isAllowSkipMaterials()
        runCoroutineWithEmitter(emitter) {
            ComponentData {
                val material = compoundProvider.getMaterialByIds(id).firstOrNull()
                if (material != null) {
                    // Whether the current page is open; it starts true, so the first page is never
                    // locked.
                    var shouldNext = true
                    plusAssign(ListComponent(items = material.longreadPages?.sortedBy { it.order }?.map { it ->
                        ComponentData {
                            plusAssign(TitleComponent(it.title))
                            plusAssign(UuidComponent(it.uuid))
                            if (!shouldNext) {
                                plusAssign(IsLockComponent)
                            }
                            val statistic = material.statistic?.longreadPages?.firstOrNull { st -> st.uuid ==  it.uuid}
                            // A page with no statistic counts as 0 percent, so it is treated as
                            // unread.
                            if ((statistic?.percent ?: 0) >= 100) {
                                plusAssign(WasReadComponent)
                            } else {
                                // The lock is checked before this update, so the first unread page
                                // stays open and only the pages after it lock. For example, with
                                // pages at 100, 40 and 0 percent and no skipping, only the third
                                // page is locked. A later page at 100 percent does not reset the
                                // flag, so it stays locked too.
                                shouldNext = allowSkipPages || material.allowSkipPages
                            }
                            if (uuid == it.uuid) {
                                plusAssign(IsSelectedComponent)
                            }
                        }
                    }.orEmpty()))
                    // Progress is 0 out of 100 when there is no statistic. If no material is
                    // found, the emitted data stays empty.
                    plusAssign(ProgressComponent(material.statistic?.percent?.toFloat() ?: 0f, 100f))
                    plusAssign(TitleComponent(material.name))
                }
            }
        }
    }
}
