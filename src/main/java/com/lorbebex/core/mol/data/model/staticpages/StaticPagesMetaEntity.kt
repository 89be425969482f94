/*
 * Holds two required JSON strings, afterBody and head, that Moshi reads and writes.
 */
package com.lorbebex.core.mol.data.model.staticpages

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StaticPagesMetaEntity(
    @Json(name = "afterBody")
    val afterBody: String,
    @Json(name = "head")
    val head: String,
)
