/*
 * Fills one ComponentData with the components that describe a single test in the test list, using
 * the test, its level, and the turn and score figures passed in at construction. Identity, title,
 * type, icon and the clickable marker go in first, then the checked and new flags. Next, exactly
 * one description branch is chosen, by lock state, then checking state, else turn and point
 * counts. A status is added last. Strings and icons come from providers held by the interactor.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasOpenQuestionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.common.TestSettings

internal class TestListInteractorGetItemsFromDatabaseItemsClosure1x3x1(
    private val test: Test<*>,
    private val interactor: TestListInteractor,
    private val level: TestLevel,
    private val isChecking: Boolean,
    private val maxTurn: Int,
    private val currentTurn: Int,
    private val settings: TestSettings?,
    private val maxScores: Int,
    private val currentScores: Int,
    private val progress: Float,
    private val percentGood: Int
) : (ComponentData) -> Unit {
    override fun invoke(components: ComponentData) {
        components += IdComponent(test.id)
        components += TitleComponent(test.name)
        components += TypeStringComponent("test")
        components += ImageErrorComponent(
            interactor.materialIconProvider
                .getIconLight("test")
        )
        components += ClickableComponent()

        if (test.isChecked) {
            components += HasOpenQuestionComponent
            components += IsCheckedComponent
        }

        if (test.isNew) {
            components += IsNewComponent
        }

        // Lock takes priority over checking: a locked level drops the clickable marker added above
        // and shows the lock text instead.
        if (!level.isAvailable) {
            components += IsLockComponent
            components -= ClickableComponent()
            components += DescriptionComponent(
                interactor.stringProvider.getLockString()
            )
        } else if (isChecking) {
            components += DescriptionComponent(
                interactor.stringProvider
                    .getOnCheckingString()
            )
            components += ImageErrorComponent(
                interactor.statusIconProvider.getOnChecking()
            )
        } else {
            // Turns are always listed; points are added when resultValue is anything other than 3,
            // which includes a null settings, so the result is the turns text, then ", " and the
            // points text.
            val description = buildList {
                add(
                    interactor.stringProvider.getTurnsCountString(
                        maxTurn,
                        currentTurn
                    )
                )
                if (settings?.resultValue != 3)
                    add(
                        interactor.stringProvider.getPointsCountString(
                            maxScores, currentScores
                        )
                    )
            }.joinToString(", ")

            components += DescriptionComponent(description)
        }

        // No status is shown before any turn is taken or while checking; otherwise progress is
        // compared to percentGood, e.g. progress 75.0 with percentGood 70 gives SUCCESS and 69.5
        // gives FAILURE.
        components += StatusComponent(
            if (currentTurn == 0 || isChecking) StatusMaterial.NONE else
                if (progress >= percentGood) StatusMaterial.SUCCESS else StatusMaterial.FAILURE
        )
    }
}
