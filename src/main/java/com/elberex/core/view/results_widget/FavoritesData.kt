/*
 * Wraps a list of FavoriteWidgetDto so it can be handled as WidgetData.
 */
package com.elberex.core.view.results_widget

class FavoritesData(val favorites: List<FavoriteWidgetDto>) : WidgetData {

}
