/*
 * Gson maps the JSON keys ad_type, id and ad_img onto these properties.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class Ad (
        @SerializedName("ad_type")  val adType : Int,
        @SerializedName("id")       val id : String,
        @SerializedName("ad_img")   val adImg : String
)
