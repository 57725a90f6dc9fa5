package com.valmetra.consult.messages.model;

/**
 * Reply to forwarding a mail.
 */
public class ForwardMail extends CommonResponse {
}
