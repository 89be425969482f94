package com.ixsafen.blazesdk.interactions.models.ui

/** An interactive overlay (poll, quiz) on a page, and the user's answer once given. */
data class InteractionModel(
    val id: String,
    val type: String,
    val initData: String?,
    val clientEnrichmentUrl: String?,
    var userAnswer: String? = null,
    /** The overlay's page and its look. */
    val htmlUrl: String? = null,
    val designOverrides: String? = null,
    /** Where the overlay sits on the page: absolute bounds, else fractions of the player. */
    val bounds: interaction.InteractionBounds? = null,
    val startOffset: Float = 0f,
    val topOffset: Float = 0f,
    val relativeWidth: Float = 1f,
    val relativeHeight: Float = 1f,
)
