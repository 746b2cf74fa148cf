/*
 * Holds one category from JSON: its cat_id, display name and image string.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class Cate(
        @SerializedName("cat_id") val catId: Int,
        @SerializedName("cat_name") val catName: String,
        @SerializedName("cat_img") val catImg: String
)
