/*
 * Converts StaticPagesUrlEntity.MoreOrLess to and from a JSON object with five string keys,
 * reading and writing all of them through one String adapter. Two JSON keys differ from their
 * Kotlin property names: how-to-play maps to howToPlay and faqs maps to faq. Every error message
 * gives both forms. Reading gathers each key into a nullable local and ignores keys outside the
 * five. After the object is closed, it throws for the first required value that is still null,
 * checked in constructor argument order.
 */
package com.lorbebex.core.mol.data.model.staticpages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorbebex.core.mol.data.model.staticpages.StaticPagesUrlEntity.MoreOrLess

class StaticPagesUrlEntity_MoreOrLessJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MoreOrLess>() {

    /**
     * The order of these names fixes the selectName indices used below: 0 how-to-play, 1 prizes, 2
     * faqs, 3 rules, 4 terms. Reordering them without changing the when branches would store
     * values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "how-to-play", "prizes", "faqs", "rules", "terms"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "howToPlay"
    )

    override fun toJson(writer: JsonWriter, value: MoreOrLess?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("how-to-play")
        stringAdapter.toJson(writer, value.howToPlay)
        writer.name("prizes")
        stringAdapter.toJson(writer, value.prizes)
        writer.name("faqs")
        stringAdapter.toJson(writer, value.faq)
        writer.name("rules")
        stringAdapter.toJson(writer, value.rules)
        writer.name("terms")
        stringAdapter.toJson(writer, value.terms)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MoreOrLess {
        var howToPlay: String? = null
        var prizes: String? = null
        var faq: String? = null
        var rules: String? = null
        var terms: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> howToPlay = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("howToPlay", "how-to-play", reader)
                1 -> prizes = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("prizes", "prizes", reader)
                2 -> faq = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("faq", "faqs", reader)
                3 -> rules = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("rules", "rules", reader)
                4 -> terms = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("terms", "terms", reader)
                -1 -> {
                    // An unrecognized key is consumed whole, nested values included, so the loop
                    // resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // For example, an object that sets only prizes and rules throws for howToPlay, because the
        // checks run in argument order and howToPlay comes first.
        return MoreOrLess(
            howToPlay = howToPlay ?: throw Util.missingProperty("howToPlay", "how-to-play", reader),
            prizes = prizes ?: throw Util.missingProperty("prizes", "prizes", reader),
            faq = faq ?: throw Util.missingProperty("faq", "faqs", reader),
            rules = rules ?: throw Util.missingProperty("rules", "rules", reader),
            terms = terms ?: throw Util.missingProperty("terms", "terms", reader)
        )
    }

    override fun toString() = buildString {
        append("GeneratedJsonAdapter(").append("StaticPagesUrlEntity.MoreOrLess").append(')')
    }
}
