/*
 * Header row holding points as text, using the adapter's TypeHeader code.
 */
package com.elberex.results.screens.kpi.details.adapter

class KpiHeaderItem(val points: String) : KpiDetailsItem(KpiDetailsAdapter.TypeHeader)
