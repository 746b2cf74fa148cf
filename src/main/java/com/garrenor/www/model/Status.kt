/*
 * Holds an integer status and a token string parsed from JSON.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class Status(@SerializedName("status") var status: Int,
                  @SerializedName("token") var token: String)
