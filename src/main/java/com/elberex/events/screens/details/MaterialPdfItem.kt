/*
 * Wraps one ApiFile as an entry of the materials list.
 */
package com.elberex.events.screens.details

import com.elberex.commonresources.data.api.ApiFile

class MaterialPdfItem(val file: ApiFile)
