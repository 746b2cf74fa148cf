/*
 * Holds the parsed reply to an upload: a numeric status and a file name.
 */
package com.garrenor.www.model

import com.google.gson.annotations.SerializedName

data class Uploader(@SerializedName("status")
                    val status: Int,
                    @SerializedName("file_name")
                    val fileName: String)
