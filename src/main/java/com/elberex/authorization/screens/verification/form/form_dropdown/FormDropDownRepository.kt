package com.elberex.authorization.screens.verification.form.form_dropdown

import javax.inject.Singleton

/**
 * The answers picked on the form's dropdown screens, by question id, kept while the form is filled
 * in so the form screen shows them when the user comes back.
 */
@Singleton
class FormDropDownRepository {

    private val selected = linkedMapOf<Int, MutableList<String>>()

    fun fetch(): Map<Int, List<String>> = selected

    fun add(id: Int, value: String) {
        selected.getOrPut(id) { mutableListOf() }.add(value)
    }

    fun remove(id: Int) {
        selected.remove(id)
    }

    fun clear() {
        selected.clear()
    }
}
