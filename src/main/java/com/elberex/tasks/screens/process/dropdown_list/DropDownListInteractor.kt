package com.elberex.tasks.screens.process.dropdown_list

import com.elberex.screens.types.base.interactor.Interactor

/**
 * The dropdown list works on the options it is given and asks no service.
 */
class DropDownListInteractor : Interactor()
