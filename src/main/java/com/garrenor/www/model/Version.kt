/*
 * Carries one app version record that Gson reads from JSON by each field's SerializedName key.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are read-only; onLine and isForce are held as Int, not Boolean.
 */
data class Version(
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("version")
    val version: String,
    @SerializedName("on_line")
    val onLine: Int,
    @SerializedName("is_force")
    val isForce: Int,
    @SerializedName("url")
    val url: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("datetime")
    val datetime: String
)
