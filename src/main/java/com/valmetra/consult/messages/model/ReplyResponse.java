package com.valmetra.consult.messages.model;

/**
 * Reply to sending a mail reply; handed back to the opener of the reply screen.
 */
public class ReplyResponse extends CommonResponse {
}
