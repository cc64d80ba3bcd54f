/*
 * Holds one serializable category entry, with wallType as its only required field.
 */
package com.welsatec.fz.http.bean

import contract.TextProvider
import java.io.Serializable

data class CategoryData(

    var id: String? = "",

    var wallType: Int,

    var category: String = "",

    var categoryPic: String? = "",

    var displayOrder: Int? = 0,

    ) : Serializable, TextProvider {
    /**
     * Yields category, which defaults to empty and is never null.
     */
    override fun provideText(): String {
        return category
    }
}
