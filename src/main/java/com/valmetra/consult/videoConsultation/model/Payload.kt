/*
 * Holds a summary text with its language code, which is typed Any.
 */
package com.valmetra.consult.videoConsultation.model

data class Payload (
        val languageCode: Any,
        val summary: String

)
