/*
 * Takes every material from DeleteMaterialProvider, removes those rows by id and returns the file
 * names of their downloadable contents.
 */
package com.elberex.core.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DeleteMaterialProvider
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.Downloadable

class ByDeleteProviderCollector : DeleteCollector {
    private val namingRule = BaseApp.getApplication().run {
        AndroidSimpleFilesDirNamingRule(this)
    }
    private val provider = BaseApp.getApplication().assembly.run {
        getInstance(DeleteMaterialProvider::class.java)
    }

    override fun collect(): List<String> {
        val materials = provider.list
        val materialIds = materials.map { it.id }
        // Rows are removed before any file name is built, so they are gone even if naming fails
        // later.
        provider.deleteListByIds(materialIds, "id")
        val downloadables = ArrayList<List<Downloadable>>().apply {
            // Materials with no downloadable or inner content are skipped, and the nested lists
            // are flattened into one.
            addAll(materials.mapNotNull { it.downloadable?.getInnerContent() })
        }.flatten()
        return ArrayList<String>().apply {
            downloadables.forEach {
                // Entries with a null or empty url yield no file name.
                it?.takeIf { (it.url).isNullOrEmpty().not() }?.run {
                    add(namingRule.getFilenameFromDownloadable(it))
                }
            }
        }
    }
}
