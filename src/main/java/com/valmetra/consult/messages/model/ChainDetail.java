package com.valmetra.consult.messages.model;

/**
 * A draft chain reloaded into the compose screen; same reply as {@link SMailDetails}.
 */
public class ChainDetail extends SMailDetails {
}
