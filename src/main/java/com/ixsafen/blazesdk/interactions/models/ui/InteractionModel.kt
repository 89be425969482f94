package com.ixsafen.blazesdk.interactions.models.ui

/** An interactive overlay (poll, quiz) on a page, and the user's answer once given. */
data class InteractionModel(
    val id: String,
    val type: String,
    val initData: String?,
    val clientEnrichmentUrl: String?,
    var userAnswer: String? = null,
)
