/*
 * Holds a tracking result: nu, company, status text and a list of ExpressData entries.
 */
package com.garrenor.www.model

data class Express(
    val nu: String,
    val company: String,
    val status: String,
    val data: List<ExpressData>
)
