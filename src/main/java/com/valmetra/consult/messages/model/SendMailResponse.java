package com.valmetra.consult.messages.model;

/**
 * Reply to sending a new mail or a draft.
 */
public class SendMailResponse extends CommonResponse {
}
