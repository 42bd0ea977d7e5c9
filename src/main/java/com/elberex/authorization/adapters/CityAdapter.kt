/*
 * Shows city beans in a list or spinner using the platform's one-line layout, so each row shows
 * the city name rather than the bean's default text.
 */
package com.elberex.authorization.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.elberex.authorization.beans.CityBean

/**
 * Starts empty and copies the given cities in at construction, so later changes to the passed list
 * are not reflected.
 */
internal class CityAdapter(context: Context, cities: List<CityBean>) : ArrayAdapter<CityBean>(context, android.R.layout.simple_list_item_1) {

    init {
        addAll(cities)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val city = getItem(position)
        // The parent class inflates or reuses a simple_list_item_1 row, which is a TextView, and
        // that is why the cast holds.
        val view = super.getView(position, convertView, parent) as TextView

        // A null item keeps whatever text the parent class already set.
        if (city != null) {
            view.text = city.name
        }

        return view
    }
}
