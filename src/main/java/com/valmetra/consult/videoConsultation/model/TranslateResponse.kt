/*
 * Wraps a translation result: a status string, an ExceptionResponse and a Payload.
 */
package com.valmetra.consult.videoConsultation.model

import com.valmetra.consult.networkhandler.ExceptionResponse

data class TranslateResponse(
        val exception: ExceptionResponse,
        val payload: Payload,
        val status: String
)
