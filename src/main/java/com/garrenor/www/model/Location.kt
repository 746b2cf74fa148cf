/*
 * Immutable Gson-mapped record of an integer site id and three strings, keyed by snake_case JSON
 * names.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class Location(@SerializedName("site_id")val siteId:Int,
                    @SerializedName("site_name")val siteName:String,
                    @SerializedName("mobile")val mobile:String,
                    @SerializedName("address")val address:String)
