/*
 * Pairs a summary text with a language code for a translation request.
 */
package com.valmetra.consult.videoConsultation.model

data class TranslateRequest(
    val languageCode: String,
    val summary: String
)
