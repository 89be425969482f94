/*
 * Models a JSON object whose moreOrLess field holds five required page strings. The nested class
 * maps the JSON keys how-to-play and faqs onto howToPlay and faq.
 */
package com.lorbebex.core.mol.data.model.staticpages

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StaticPagesUrlEntity(
    @Json(name = "moreOrLess")
    val moreOrLess: MoreOrLess,
) {

    @JsonClass(generateAdapter = true)
    data class MoreOrLess(
        @Json(name = "how-to-play")
        val howToPlay: String,
        @Json(name = "prizes")
        val prizes: String,
        @Json(name = "faqs")
        val faq: String,
        @Json(name = "rules")
        val rules: String,
        @Json(name = "terms")
        val terms: String,
    )
}
