/*
 * A brand from JSON, parsed by Gson, with a selectable flag used for checkbox state.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * The false default for isCheck applies to Kotlin constructor calls that omit it.
 */
data class Brand(@SerializedName("brand_id") var brandId: Int,
                 @SerializedName("brand_name") var brandName: String,
                 @SerializedName("brand_logo") var brandLogo: String,
                 @SerializedName("isCheck") var isCheck: Boolean = false)
