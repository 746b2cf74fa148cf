package com.garrenor.www.model

import com.a.a.a.c_2

/**
 * Both fields are read-only. Equal status and fileName make instances equal.
 */
data class Uploader(@c_2(a = "status")
                    val status: Int,
                    @c_2(a = "file_name")
                    val fileName: String)
