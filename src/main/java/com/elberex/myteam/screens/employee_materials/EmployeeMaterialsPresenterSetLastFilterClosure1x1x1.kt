/*
 * Predicate that returns true only for a ModuleComponentFilter.ModuleOption and rejects every
 * other FilterOption type.
 */
package com.elberex.myteam.screens.employee_materials

import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.components.ModuleComponentFilter

internal object EmployeeMaterialsPresenterSetLastFilterClosure1x1x1 : (FilterOption) -> Boolean {
    override fun invoke(it: FilterOption): Boolean {
        return it is ModuleComponentFilter.ModuleOption
    }
}
