package com.valmetra.consult.messages.model;

/**
 * Reply to saving or updating a mail draft.
 */
public class DraftResponse extends CommonResponse {
}
