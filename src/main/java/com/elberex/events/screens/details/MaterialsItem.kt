/*
 * Groups material file entries into one list item; the list is mutable.
 */
package com.elberex.events.screens.details

class MaterialsItem(val items: MutableList<MaterialPdfItem>)
