/*
 * A category with its child categories; children holds plain Cate objects, so nesting stops at two
 * levels.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class CateChild(
    @SerializedName("cat_id") val catId: Int,
    @SerializedName("cat_name") val catName: String,
    @SerializedName("cat_img") val catImg: String,
    @SerializedName("children") val children: List<Cate>
)
