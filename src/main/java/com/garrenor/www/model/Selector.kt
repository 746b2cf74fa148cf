/*
 * Holds a selectable option from JSON; only isCheck is a var, so its checked state can change.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class Selector(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String,
        @SerializedName("tips") val tips: String,
        @SerializedName("isCheck") var isCheck: Boolean)
